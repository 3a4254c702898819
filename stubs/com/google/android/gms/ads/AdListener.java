// Stand-in for Google Mobile Ads, which no registry here serves: only what MainActivity calls, under the names it calls.
// o() is called when the ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void o() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}

// Stand-in for Google Mobile Ads, which no registry here serves: only what MainActivity calls, under the names it calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}

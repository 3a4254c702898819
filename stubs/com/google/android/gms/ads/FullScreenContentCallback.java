// Stand-in for Google Mobile Ads, which no registry here serves: only what MainActivity calls, under the names it calls.
// a() is called when the ad is closed, d() when it is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void d() {
    }
}

// Stand-in for Google Mobile Ads, which no registry here serves: only what MainActivity calls, under the names it calls.
// The anchored adaptive banner size for the current orientation: the given width, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(50);
    }
}

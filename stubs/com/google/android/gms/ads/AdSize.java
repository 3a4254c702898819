// Stand-in for Google Mobile Ads, which no registry here serves: only what MainActivity calls, under the names it calls.
// a(context, widthDp) is the anchored adaptive banner size: the given width, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize a(Context context, int widthDp) {
        return new AdSize(50);
    }
}

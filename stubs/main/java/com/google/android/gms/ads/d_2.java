// Stand-in for the ads SDK's ad size (obfuscated name kept): g is a 320x50 banner, e a 300x250 rectangle.
package com.google.android.gms.ads;

import android.content.Context;

public class d_2 {
    public static final d_2 e = new d_2(300, 250);
    public static final d_2 g = new d_2(320, 50);
    private final int widthDp;
    private final int heightDp;

    d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The height in pixels on the context's screen. */
    public int a(Context context) {
        return toPixels(context, heightDp);
    }

    int widthInPixels(Context context) {
        return toPixels(context, widthDp);
    }

    private static int toPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

// Stand-in for the Baidu face SDK's screen-size helper (obfuscated com.baidu.idl.face.platform.h.e).
package com.baidu.idl.face.platform.h;

import android.content.Context;

public class e {

    /** The screen's width in pixels. */
    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels to dp. */
    public static int b(Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    /** Dp to pixels. */
    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

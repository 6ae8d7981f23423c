package com.selsalor.gilgamesh.zlg.patients.view.rulerView;

import android.content.res.Resources;

/**
 * Sizes for the ruler views, converted with the screen density.
 */
public class DrawUtil {

    public static int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

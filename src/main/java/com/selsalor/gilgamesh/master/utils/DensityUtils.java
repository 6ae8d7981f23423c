/*
 * Converts dp values to pixels using the system screen density.
 */
package com.selsalor.gilgamesh.master.utils;

import android.content.res.Resources;

/**
 * dp 与 px 转换（屏幕密度）
 */
public class DensityUtils {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}

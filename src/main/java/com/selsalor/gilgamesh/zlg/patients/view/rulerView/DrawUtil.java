package com.selsalor.gilgamesh.zlg.patients.view.rulerView;

import com.selsalor.gilgamesh.master.utils.DensityUtils;

/**
 * Sizes for the ruler views, converted with the screen density.
 */
public class DrawUtil {

    public static int dip2px(int dp) {
        return DensityUtils.dip2px(dp);
    }
}

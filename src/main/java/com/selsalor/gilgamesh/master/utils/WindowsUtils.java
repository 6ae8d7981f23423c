/*
 * Reads the screen width and sets the status bar colour for an Activity.
 */
package com.selsalor.gilgamesh.master.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 窗口
 */
public class WindowsUtils {

    /**
     * Gives the pixel width from the default display's metrics, read fresh on each call.
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * color is a Color.parseColor string such as "#ffffffff". Before API 21 the bar keeps its
     * colour.
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This flag must be set for setStatusBarColor to take effect. A colour string that
            // cannot be parsed makes Color.parseColor throw IllegalArgumentException after the
            // flag is already added.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }
}

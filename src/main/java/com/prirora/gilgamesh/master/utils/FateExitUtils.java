/*
 * Implements press-twice-to-exit: the first call shows a toast and records the time, and a second
 * call within 2000 ms finishes the activity.
 */
package com.prirora.gilgamesh.master.utils;

import android.app.Activity;
import android.widget.Toast;

public class FateExitUtils {
    private static long exitTime = 0L;

    public static void ExitApp(Activity activity) {
        if (System.currentTimeMillis() - exitTime > 2000L) {
            Toast.makeText(activity.getApplication(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

}

/*
 * Shows short or long toasts, skipping null or empty string messages through NullUtils.isEmpty.
 */
package com.selsalor.gilgamesh.master.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    /**
     * A null or empty message shows nothing.
     */
    public static void show(Context context, String msg) {
        if (!NullUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the string variants, resId is passed on unchecked, so an id that names no string
     * resource makes Toast.makeText throw.
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        if (!NullUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}

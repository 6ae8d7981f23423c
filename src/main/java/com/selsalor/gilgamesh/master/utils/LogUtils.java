/*
 * Sends messages to android.util.Log at error, info or debug level, using a fixed default tag when
 * none is given.
 */
package com.selsalor.gilgamesh.master.utils;

import android.util.Log;

/**
 * Log 输出；isDebug 为 false 时不输出
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Public and mutable, so any caller can switch all output off at runtime.
     */
    public static boolean isDebug = true;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf writes a null message as the text null.
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }
}

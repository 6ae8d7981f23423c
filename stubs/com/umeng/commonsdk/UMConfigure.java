// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common). The real AAR fails bytecode
// verification under Robolectric (VerifyError in UMConfigure), and its analytics server can't be
// reached here: with logging on, each call is logged to logcat.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        log("encrypt " + enabled);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        log("init, device type " + deviceType);
    }

    /** Logs a line to logcat when logging is on, as the SDK does with its log enabled. */
    public static void log(String message) {
        if (logEnabled) {
            Log.d("UMLog", message);
        }
    }
}

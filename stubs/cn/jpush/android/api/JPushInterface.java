// Stand-in for JPush's JPushInterface (cn.jpush.android.api). The Android client is not served
// and needs JPush's push server, so no notice ever arrives here. The stand-in keeps the client
// state the app asks about: the alias it set, and whether push is stopped. setAlias answers
// through the callback on the main thread with code 0, as the SDK does once the alias is accepted.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    private static boolean pushStopped;
    private static String alias;

    public static void init(Context context) {
        pushStopped = false;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
        }
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}

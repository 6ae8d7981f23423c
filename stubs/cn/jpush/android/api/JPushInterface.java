// Stand-in for JPush's JPushInterface (cn.jpush.android.api). The Android client is not served
// and needs JPush's push server, so no notice ever arrives here and push is never stopped.
// setAlias accepts the alias: it answers through the callback on the main thread with code 0, as
// the SDK does once the alias is accepted.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
        }
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
    }
}

// Stand-in for Bugly's CrashReport (com.tencent.bugly). The served SDK loads a native library and
// reports to Bugly's crash server; here crashes keep the default handler and nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}

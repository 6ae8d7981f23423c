// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common). The real AAR fails bytecode
// verification under Robolectric (VerifyError in UMConfigure), and its analytics server can't be
// reached here, so the calls do nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}

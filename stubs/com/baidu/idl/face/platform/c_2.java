// Stand-in for the Baidu face SDK's manager (obfuscated com.baidu.idl.face.platform.c_2,
// FaceSDKManager; not published, native, needs a camera). Its licence check stays in force and no
// licence can be had here, so initialisation always fails: the callback's a(code, msg) is called on
// a worker thread, as the SDK does. b() and a(a_2) get and set the settings (a_2), which keep
// nothing.
package com.baidu.idl.face.platform;

import android.content.Context;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private static final int LICENSE_REFUSED = -1;

    private a_2 config = new a_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String licenseId, String licenseFileName, final c.a callback) {
        new Thread(() -> callback.a(LICENSE_REFUSED, "license check failed")).start();
    }

    public a_2 b() {
        return config;
    }

    public void a(a_2 newConfig) {
        config = newConfig;
    }
}

// Stand-in for the Baidu face SDK's manager (obfuscated com.baidu.idl.face.platform.c_2,
// FaceSDKManager; not published, native, needs a camera). Initialisation succeeds: the callback's
// a() is called on a worker thread, as the SDK does. b() and a(a_2) get and set the settings the
// capture screens (ui.FaceDetectActivity, ui.FaceLivenessActivity) use.
package com.baidu.idl.face.platform;

import android.content.Context;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    private a_2 config = new a_2();

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String licenseId, String licenseFileName, final c.a callback) {
        new Thread(callback::a).start();
    }

    public a_2 b() {
        return config;
    }

    public void a(a_2 newConfig) {
        config = newConfig;
    }
}

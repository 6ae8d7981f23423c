// Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui). The camera
// is a device: while the screen is resumed, the check finishes after a second with as many
// placeholder pictures (FaceCapture) as the settings' cached-image number and calls
// a(OK, ..., count); a pause cancels it. m is the mask shown over the screen (hidden at first);
// v tells that the check passed.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.idl.face.platform.c_2;
import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    protected View m;
    protected boolean v;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = () -> {
        HashMap<String, c> pictures = FaceCapture.pictures(c_2.a().b().getCacheImageNum());
        a(d_2.OK, "OK", pictures, new HashMap<>(), pictures.size());
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m = FaceCapture.showScreen(this, "请按提示完成动作");
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(check);
        handler.postDelayed(check, FaceCapture.CAPTURE_MILLIS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(check);
        super.onPause();
    }

    /** The check's outcome, with the pictures as base64 and as files, and their number. */
    public void a(d_2 status, String message, HashMap<String, c> base64Images, HashMap<String, c> fileImages,
                  int count) {
        v = status == d_2.OK;
    }
}

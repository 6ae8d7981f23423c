// Stand-in for the Baidu face SDK's face capture screen (com.baidu.idl.face.platform.ui). The
// camera is a device: while the screen is resumed, a capture finishes after a second with one
// placeholder picture (FaceCapture) and calls a(OK, ...); a pause cancels it. m is the mask shown
// over the screen (hidden at first); w tells that a face was captured.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.idl.face.platform.d_2;
import com.baidu.idl.face.platform.e.c;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    protected View m;
    protected boolean w;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable capture = () -> a(d_2.OK, "OK", FaceCapture.pictures(1), new HashMap<>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m = FaceCapture.showScreen(this, "请正对屏幕，保持不动");
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(capture);
        handler.postDelayed(capture, FaceCapture.CAPTURE_MILLIS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(capture);
        super.onPause();
    }

    /** The capture's outcome, with the pictures as base64 and as files. */
    public void a(d_2 status, String message, HashMap<String, c> base64Images, HashMap<String, c> fileImages) {
        w = status == d_2.OK;
    }
}

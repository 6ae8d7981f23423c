// Not part of the Baidu face SDK: the stand-in's capture screens (FaceDetectActivity,
// FaceLivenessActivity) share this. The camera is a device, so the screen is a dark frame with a
// hint, and m is a mask over it (hidden at first). While the screen is resumed, the capture
// finishes after a second; a pause cancels it. With the SDK's licence refused (c_2), no face is
// detected, so no picture is ever given.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;



public abstract class FaceCaptureActivity extends Activity {
    private static final long CAPTURE_MILLIS = 1000;

    protected View m;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable capture = this::finishCapture;

    /** The hint shown on the screen. */
    abstract String hint();

    /** Reports the finished capture. */
    abstract void finishCapture();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(Color.parseColor("#202020"));
        TextView hintView = new TextView(this);
        hintView.setText(hint());
        hintView.setTextColor(Color.WHITE);
        screen.addView(hintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        m = new View(this);
        m.setBackgroundColor(Color.parseColor("#99000000"));
        m.setVisibility(View.GONE);
        screen.addView(m, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(screen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(capture);
        handler.postDelayed(capture, CAPTURE_MILLIS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(capture);
        super.onPause();
    }
}

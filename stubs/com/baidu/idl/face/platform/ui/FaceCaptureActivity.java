// Not part of the Baidu face SDK: the stand-in's capture screens (FaceDetectActivity,
// FaceLivenessActivity) share this. The camera is a device, so the screen is a dark frame with a
// hint, and m is a mask over it (hidden at first). While the screen is resumed, the capture
// finishes after a second; a pause cancels it. The "captured" picture is a placeholder the
// stand-in draws itself (a grey JPEG, 480 px wide and the settings' crop height tall, with a
// solid oval where a face would be), given as base64 under the keys "bestImage0", "bestImage1", ...
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.c_2;
import com.baidu.idl.face.platform.e.c;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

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

    /** count placeholder pictures, keyed "bestImage0", "bestImage1", ... */
    static HashMap<String, c> pictures(int count) {
        int height = c_2.a().b().getCropHeight();
        Bitmap picture = Bitmap.createBitmap(480, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        Paint face = new Paint(Paint.ANTI_ALIAS_FLAG);
        face.setColor(Color.parseColor("#D9A07A"));
        canvas.drawOval(new RectF(480 * 0.2f, height * 0.2f, 480 * 0.8f, height * 0.75f), face);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        picture.recycle();
        String base64 = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        HashMap<String, c> pictures = new HashMap<>();
        for (int i = 0; i < Math.max(count, 1); i++) {
            pictures.put("bestImage" + i, new c(base64));
        }
        return pictures;
    }
}

// Not part of the Baidu face SDK: what the stand-in's capture screens share. The camera is a
// device, so the screen is an empty dark frame with a hint, and the "captured" picture is a
// placeholder the stand-in draws itself (a grey JPEG, 480 px wide and the settings' crop height
// tall, with a solid oval where a face would be), given as base64 under the keys "bestImage0",
// "bestImage1", ...
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.c_2;
import com.baidu.idl.face.platform.e.c;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

final class FaceCapture {
    /** How long a capture takes, in milliseconds. */
    static final long CAPTURE_MILLIS = 1000;

    private FaceCapture() {
    }

    /** Shows the capture screen and returns its mask view (hidden). */
    static View showScreen(Activity activity, String hint) {
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.parseColor("#202020"));
        TextView hintView = new TextView(activity);
        hintView.setText(hint);
        hintView.setTextColor(Color.WHITE);
        screen.addView(hintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View mask = new View(activity);
        mask.setBackgroundColor(Color.parseColor("#99000000"));
        mask.setVisibility(View.GONE);
        screen.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(screen);
        return mask;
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

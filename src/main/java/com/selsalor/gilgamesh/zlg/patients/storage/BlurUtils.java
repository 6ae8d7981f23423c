package com.selsalor.gilgamesh.zlg.patients.storage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred snapshots of a screen, used as the background of the next one.
 */
public class BlurUtils {
    private static final int SCALE = 8;

    /**
     * Draws the window's decor view at 1/8 of its size and blurs that with a 3x3 box blur. The
     * small bitmap, stretched back when shown, gives the blurred look.
     */
    public static Bitmap blurDecorView(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth() / SCALE);
        int height = Math.max(1, decor.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, y - 1); j <= Math.min(height - 1, y + 1); j++) {
                    for (int i = Math.max(0, x - 1); i <= Math.min(width - 1, x + 1); i++) {
                        int c = in[j * width + i];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

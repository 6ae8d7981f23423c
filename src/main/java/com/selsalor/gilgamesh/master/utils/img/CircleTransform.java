/*
 * A Picasso transformation that scales each loaded bitmap to a 55 dp square and crops it into a
 * circle.
 */
package com.selsalor.gilgamesh.master.utils.img;

import android.graphics.Bitmap;

import com.selsalor.gilgamesh.master.utils.DensityUtils;
import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    private int mBorderWidth = 4;
    private int mBorderColor = 0xffededed;

    public CircleTransform() {

    }

    public CircleTransform(int borderWidth, int borderColor) {
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap temp = BitmapUtils.zoom(source, DensityUtils.dip2px(55), DensityUtils.dip2px(55));
        Bitmap bitmap = BitmapUtils.circleBitmap(temp);
        // Picasso expects the input bitmap to be recycled when a different bitmap is returned.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "Circle";
    }
}

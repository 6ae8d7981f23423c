// Stand-in for WaveView (com.gelitenight.waveview.library, not served): a circle with a border,
// filled up to a water level whose surface is one sine wave, shown once setShowWave(true) is
// called. The callers only ask for a circle. setWaveShiftRatio and setWaterLevelRatio keep these
// names: ObjectAnimator finds them by the properties "waveShiftRatio" and "waterLevelRatio".
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {CIRCLE}

    /** Wave height from crest to the water level, as a share of the view's height. */
    private static final float WAVE_HEIGHT = 0.08f;
    private static final int WATER_COLOR = Color.parseColor("#66FFFFFF");

    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path water = new Path();
    private final Path circle = new Path();
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(WATER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
    }

    /** Sets the border's width in pixels and its colour. */
    public void a(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** Where the wave starts, as a share of its length, which is the view's width. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    /** Height of the water, as a share of the view's height from the bottom. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float border = borderPaint.getStrokeWidth();
        circle.reset();
        circle.addCircle(width / 2f, height / 2f, (Math.min(width, height) - border) / 2f, Path.Direction.CW);
        if (showWave && width > 0) {
            float level = height * (1f - waterLevelRatio);
            water.reset();
            water.moveTo(0, height);
            for (int x = 0; x <= width; x++) {
                double phase = 2 * Math.PI * ((float) x / width - waveShiftRatio);
                water.lineTo(x, level - height * WAVE_HEIGHT * (float) Math.sin(phase));
            }
            water.lineTo(width, height);
            water.close();
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawPath(water, waterPaint);
            canvas.restore();
        }
        if (border > 0) {
            canvas.drawPath(circle, borderPaint);
        }
    }
}

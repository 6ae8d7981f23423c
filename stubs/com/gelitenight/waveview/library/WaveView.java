// Stand-in for WaveView (com.gelitenight.waveview.library, not served): water drawn with two sine
// waves inside a circle or a square, with a border. setWaveShiftRatio and setWaterLevelRatio keep
// these names: ObjectAnimator finds them by the properties "waveShiftRatio" and "waterLevelRatio".
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    public enum ShapeType {CIRCLE, SQUARE}

    private static final float AMPLITUDE_RATIO = 0.05f;
    private static final int BEHIND_WAVE_COLOR = Color.parseColor("#40FFFFFF");
    private static final int FRONT_WAVE_COLOR = Color.parseColor("#80FFFFFF");

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path shapePath = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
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

    /** Horizontal shift of the waves, as a share of the view's width (0 to 1 is one wave length). */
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
        float size = Math.min(width, height);
        shapePath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            shapePath.addCircle(width / 2f, height / 2f, size / 2f - border / 2f, Path.Direction.CW);
        } else {
            float left = (width - size) / 2f + border / 2f;
            float top = (height - size) / 2f + border / 2f;
            shapePath.addRect(left, top, left + size - border, top + size - border, Path.Direction.CW);
        }
        if (showWave && width > 0) {
            canvas.save();
            canvas.clipPath(shapePath);
            drawWave(canvas, width, height, waveShiftRatio + 0.25f, BEHIND_WAVE_COLOR);
            drawWave(canvas, width, height, waveShiftRatio, FRONT_WAVE_COLOR);
            canvas.restore();
        }
        if (border > 0) {
            canvas.drawPath(shapePath, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int color) {
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * AMPLITUDE_RATIO;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * ((double) x / width + shift);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        wavePaint.setColor(color);
        canvas.drawPath(wavePath, wavePaint);
    }
}

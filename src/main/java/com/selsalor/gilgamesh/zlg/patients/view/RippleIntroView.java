/*
 * Draws a white circle centred in the view, sized from the shorter side. While rippling, a
 * repeating animator moves a shared phase from 0 to 1 and redraws on every frame, and onDraw
 * spreads three rings from that phase. Stopping cancels the animator and resets the phase, and
 * detaching from the window stops it the same way.
 */
package com.selsalor.gilgamesh.zlg.patients.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circle behind the measuring button. setShape(true) turns it into rings that spread out and fade
 * (while a connection is being made); setShape(false) turns it back into one still circle.
 */
public class RippleIntroView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator ripple;
    private float phase;

    public RippleIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Calls that repeat the current state do nothing, so a second setShape(true) never starts a
     * second animator.
     */
    public void setShape(boolean rippling) {
        if (rippling && ripple == null) {
            // One linear 1500 ms pass per cycle, repeated until cancel, so a ring crosses the
            // whole band in 1.5 s.
            ripple = ValueAnimator.ofFloat(0f, 1f);
            ripple.setDuration(1500);
            ripple.setRepeatCount(ValueAnimator.INFINITE);
            ripple.setInterpolator(new LinearInterpolator());
            ripple.addUpdateListener(animation -> {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            });
            ripple.start();
        } else if (!rippling && ripple != null) {
            ripple.cancel();
            ripple = null;
            phase = 0f;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is stopped here or it would keep invalidating a view
        // that is no longer shown.
        setShape(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        // In a 200 by 100 view, cx is 100, cy is 50, max is 50 and inner is 30, so rings grow from
        // radius 30 to 50.
        float inner = max * 0.6f;
        if (ripple == null) {
            paint.setAlpha(80);
            canvas.drawCircle(cx, cy, inner, paint);
            return;
        }
        for (int i = 0; i < RINGS; i++) {
            // The rings are a third of a cycle apart. At phase 0.5 the progresses are 0.5, 0.833
            // and 0.167 (1.167 wrapped), giving alphas 60, 20 and 100 and radii 40, 46.7 and 33.3
            // in the example above.
            float progress = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (120 * (1f - progress)));
            canvas.drawCircle(cx, cy, inner + (max - inner) * progress, paint);
        }
    }
}

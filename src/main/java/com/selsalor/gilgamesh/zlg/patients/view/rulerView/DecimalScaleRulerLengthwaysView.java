package com.selsalor.gilgamesh.zlg.patients.view.rulerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical scale ruler: a line per unit, a longer one with its number every span units and a
 * middle one half-way; the value under the marker in the middle of the view is the chosen one.
 * Dragging or flinging it up picks larger values; the listener hears every change, and the
 * ruler comes to rest on a whole unit.
 */
public class DecimalScaleRulerLengthwaysView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFling;
    private VelocityTracker velocity;
    private OnValueChangeListener listener;
    private int labelSpacing;
    private int longLine;
    private int shortLine;
    private int middleLine;
    private int textMargin;
    private float value;
    private int minValue;
    private int maxValue = 100;
    private int span = 10;
    private float lastY;

    public DecimalScaleRulerLengthwaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.parseColor("#999999"));
        linePaint.setStrokeWidth(2);
        markerPaint.setColor(Color.parseColor("#4A8EF4"));
        markerPaint.setStrokeWidth(4);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * Sizes in px: the distance between two numbered lines, the lengths of the long, short and
     * middle lines, the gap between the long line and its number, and the number's text size.
     */
    public void setParam(int labelSpacing, int longLine, int shortLine, int middleLine, int textMargin, int textSize) {
        this.labelSpacing = labelSpacing;
        this.longLine = longLine;
        this.shortLine = shortLine;
        this.middleLine = middleLine;
        this.textMargin = textMargin;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * The shown value, the range and the number of units between two numbered lines. The listener
     * is not told of the value given here.
     */
    public void initViewParam(int value, int minValue, int maxValue, int span) {
        scroller.forceFinished(true);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.span = span;
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float unitSpacing() {
        return (float) labelSpacing / span;
    }

    private void setValue(float newValue) {
        newValue = Math.max(minValue, Math.min(maxValue, newValue));
        if (newValue != value) {
            value = newValue;
            if (listener != null) {
                listener.onValueChange(value);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                setValue(value + (lastY - event.getY()) / unitSpacing());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vy = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vy) > minFling) {
                    int range = Math.round((maxValue - minValue) * unitSpacing());
                    scroller.fling(0, Math.round((value - minValue) * unitSpacing()), 0, (int) -vy, 0, 0, 0, range);
                    postInvalidateOnAnimation();
                } else {
                    setValue(Math.round(value));
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setValue(minValue + scroller.getCurrY() / unitSpacing());
            if (scroller.isFinished()) {
                setValue(Math.round(value));
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = unitSpacing();
        float centerY = getHeight() / 2f;
        int first = Math.max(minValue, (int) Math.floor(value - centerY / unit));
        int last = Math.min(maxValue, (int) Math.ceil(value + centerY / unit));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int u = first; u <= last; u++) {
            float y = centerY + (u - value) * unit;
            int length = u % span == 0 ? longLine : (span % 2 == 0 && u % (span / 2) == 0 ? middleLine : shortLine);
            canvas.drawLine(0, y, length, y, linePaint);
            if (u % span == 0) {
                canvas.drawText(String.valueOf(u), longLine + textMargin, y - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
        }
        canvas.drawLine(0, centerY, getWidth(), centerY, markerPaint);
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }
}

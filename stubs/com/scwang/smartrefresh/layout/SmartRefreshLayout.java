// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, obfuscated names, not
// served for this build): a layout around one content view with a header above it. When
// the content is at its top, pulling down shows the header; released past the header's height it
// starts a refresh and calls the listener, and g() ends the refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.c.d;

/**
 * Unlike SmartRefreshLayout, which animates the header back into place and also offers pull-up
 * loading with a footer, this stub moves the scroll at once when the finger is released and when
 * g() is called, and has no footer or load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements j {
    private final int touchSlop;
    private View header;
    private d refreshListener;
    private b state = b.None;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the header; it must be a View.
     */
    public SmartRefreshLayout a(g header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = (View) header;
        addView(this.header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout a(d listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout g() {
        setState(b.None);
        scrollTo(0, 0);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private void setState(b newState) {
        if (newState == state) return;
        b old = state;
        state = newState;
        if (header instanceof g) {
            ((g) header).onStateChanged(this, old, newState);
        }
    }

    /**
     * The header sits just above the top edge and comes into view as the layout scrolls up.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            header.layout(header.getLeft(), -header.getMeasuredHeight(), header.getRight(), 0);
        }
    }

    private boolean canPull(MotionEvent ev) {
        View content = content();
        return state == b.None && header != null && ev.getY() - downY > touchSlop
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = canPull(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return header != null;
        }
        if (!dragging && !(dragging = canPull(ev))) {
            return super.onTouchEvent(ev);
        }
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setState(offset >= headerHeight() ? b.ReleaseToRefresh : b.PullDownToRefresh);
                scrollTo(0, -offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The state passes through RefreshReleased to Refreshing in one step, with no
                // animation between them, so a header sees both changes back to back before the
                // listener runs.
                if (state == b.ReleaseToRefresh) {
                    setState(b.RefreshReleased);
                    scrollTo(0, -headerHeight());
                    setState(b.Refreshing);
                    if (refreshListener != null) refreshListener.a_(this);
                } else {
                    g();
                }
                break;
        }
        return true;
    }
}

/*
 * Lays its children side by side from x = 0. The content takes the full row width and the menus
 * follow it to the right, so a positive horizontal scroll slides the menus into view. Scrolling is
 * clamped between 0 and the summed menu width and animated by one Scroller. The nested listener
 * keeps the state of each gesture across rows: it picks the touched row, drives it through dragBy
 * and settle, and remembers the single open row so the next touch can close it.
 */
package com.selsalor.gilgamesh.zlg.patients.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content, as wide as the row, and whose other children are a
 * menu (such as a delete button) lying to the right of it. Swiping the row left shows the menu.
 * The list drives the swipe through OnSwipeItemTouchListener.
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller scroller;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        // Menus are forced to the content's height so they fill the row top to bottom.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // The parent gives no width limit, so a menu with a fixed width keeps it and a
            // wrap_content menu takes what it needs.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), menuHeightSpec);
        }
        // The row is as tall as its content and ignores its own height spec.
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content gets the row's full width even if it measured narrower. With a 1080 px row
            // and menus of 200 and 150, the menus sit at 1080 to 1280 and 1280 to 1430, and
            // menuWidth is 350.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void dragBy(float dx) {
        scroller.forceFinished(true);
        // Any running settle animation is stopped first so it cannot fight the finger. With
        // menuWidth 350, scrollX 300 and dx 80, the result is clamped to 350.
        scrollTo((int) Math.max(0, Math.min(menuWidth(), getScrollX() + dx)), 0);
    }

    /**
     * Ends a swipe: a fast fling decides, otherwise the menu opens when more than half of it shows.
     */
    private void settle(float velocityX, int minFling) {
        // A fling faster than minFling decides by direction, and leftward, negative velocity
        // opens. Otherwise, with menuWidth 350 and scrollX 200, 200 is greater than 175, so the
        // row opens.
        boolean open = Math.abs(velocityX) > minFling ? velocityX < 0 : getScrollX() > menuWidth() / 2;
        smoothScrollTo(open ? menuWidth() : 0);
    }

    private void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // The animation runs 200 ms from the current scroll. computeScroll steps it frame by frame
        // until computeScrollOffset returns false.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row that leaves the window is snapped shut, so it comes back closed.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    /**
     * Added to a RecyclerView whose rows are SwipeItemLayouts: a horizontal drag on a row swipes
     * it, and only one row stays open. A touch on another row, or on the content of the open row,
     * closes the open one and goes no further; a tap on the open menu clicks it and closes the row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private final int minFling;
        /**
         * The row under the current gesture, or null when the touch is not on a SwipeItemLayout or
         * was used to close another row.
         */
        private SwipeItemLayout touched;
        /**
         * The row that is open or settling open. Only one at a time is kept.
         */
        private SwipeItemLayout opened;
        private VelocityTracker velocity;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFling = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View row = rv.findChildViewUnder(x, e.getY());
                    touched = row instanceof SwipeItemLayout ? (SwipeItemLayout) row : null;
                    downX = lastX = x;
                    downY = e.getY();
                    dragging = false;
                    track(e);
                    // This closes the open row when the touch is on another row, or on the open
                    // row left of its menu (x from the row's left below width minus menuWidth).
                    // Returning true takes the whole gesture, and onTouchEvent then only frees the
                    // tracker, so the tap reaches no child.
                    if (opened != null && (opened != touched || x - opened.getLeft() < opened.getWidth() - opened.menuWidth())) {
                        opened.close();
                        opened = null;
                        touched = null;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    track(e);
                    // A drag starts only past touch slop and when more horizontal than vertical,
                    // so vertical list scrolling still works.
                    if (!dragging && touched != null && Math.abs(x - downX) > touchSlop
                            && Math.abs(x - downX) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // lastX restarts here so the slop distance is not applied to the row as a
                        // jump.
                        lastX = x;
                        // Keeps the list's ancestors from taking over the swipe. From now on this
                        // method returns true, and the rest of the gesture goes to onTouchEvent.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                    // Reached without a drag only from a touch on the open menu, because content
                    // touches were taken at ACTION_DOWN. The row starts closing while the menu
                    // child still gets its click.
                    if (!dragging && opened != null && opened == touched) {
                        opened.close();
                        opened = null;
                    }
                    recycle();
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    recycle();
                    return false;
                default:
                    // Other actions, such as a second finger, are taken only while a drag is under
                    // way.
                    return dragging;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Gestures that were taken only to close a row end here, and the tracker is freed when
            // they finish.
            if (!dragging || touched == null) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    recycle();
                }
                return;
            }
            track(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Finger motion is reversed: moving left by 30 px gives dx = 30, which scrolls
                    // the menu further out.
                    touched.dragBy(lastX - e.getX());
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Units of 1000 give pixels per second, the same unit as minFling. A cancel
                    // passes 0, so only the half-width rule decides.
                    velocity.computeCurrentVelocity(1000);
                    touched.settle(e.getActionMasked() == MotionEvent.ACTION_UP ? velocity.getXVelocity() : 0, minFling);
                    // settle leaves the scroll where the swipe ends: the row counts as open when
                    // it will end open.
                    opened = touched.scroller.getFinalX() > 0 ? touched : null;
                    dragging = false;
                    recycle();
                    break;
                default:
                    break;
            }
        }

        /**
         * Requests from children are ignored; the listener keeps its own drag state.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        /**
         * The tracker is created on the first event of a gesture and kept until recycle at the
         * gesture's end.
         */
        private void track(MotionEvent e) {
            if (velocity == null) {
                velocity = VelocityTracker.obtain();
            }
            velocity.addMovement(e);
        }

        private void recycle() {
            if (velocity != null) {
                velocity.recycle();
                velocity = null;
            }
        }
    }
}

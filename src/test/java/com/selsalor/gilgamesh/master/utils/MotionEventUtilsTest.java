/*
 * Checks MotionEventUtils.motionEvent on two views in one layout: a press dims a guarded view to
 * alpha 0.25 and release restores 1, and after one accepted click, clicks on every guarded view
 * are dropped until more than 500 ms have passed by its static clickTime.
 */
package com.selsalor.gilgamesh.master.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MotionEventUtilsTest {
    /**
     * Counts clicks from both views together, so a single count shows whether any of them got
     * through.
     */
    private int clicks;

    /**
     * Writes the private static clickTime by reflection to move the last accepted click into the
     * past instead of waiting half a second.
     */
    private static void setClickTime(long time) throws Exception {
        Field field = MotionEventUtils.class.getDeclaredField("clickTime");
        field.setAccessible(true);
        field.setLong(null, time);
    }

    private View guardedView(LinearLayout screen) {
        View view = new View(screen.getContext());
        view.setOnClickListener(v -> clicks++);
        MotionEventUtils.motionEvent(view);
        screen.addView(view, 100, 100);
        return view;
    }

    /**
     * Sends down and up at (1, 1) inside the 100 by 100 view and returns the alpha seen between
     * them; idling afterwards runs the click that the view posts on release.
     */
    private static float tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        float pressedAlpha = view.getAlpha();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return pressedAlpha;
    }

    @Test
    public void oneAcceptedTapBlocksEveryGuardedViewForHalfASecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        View first = guardedView(screen);
        View second = guardedView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.25f, tap(first), 0f);
        assertEquals(1, clicks);
        assertEquals(1f, first.getAlpha(), 0f);

        // Both taps fall inside the half second of the first, so neither counts, yet the second
        // view's alpha still comes back to 1.
        tap(second);
        tap(first);
        assertEquals(1, clicks);
        assertEquals(1f, second.getAlpha(), 0f);

        // 501 ms is just past the 500 ms gate, so the next tap is accepted.
        setClickTime(System.currentTimeMillis() - 501);
        tap(second);
        assertEquals(2, clicks);
    }
}

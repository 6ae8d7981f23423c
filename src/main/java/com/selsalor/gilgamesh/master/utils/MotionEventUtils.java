/*
 * Gives views press feedback and a click throttle: the touch listener dims the view on press and
 * restores it on release or cancel. canClick keeps one static timestamp shared by all views and
 * callers.
 */
package com.selsalor.gilgamesh.master.utils;

import android.view.MotionEvent;
import android.view.View;

public class MotionEventUtils {
    private static long clickTime = 0L;

    public static void motionEvent(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.25f);
                        // A press within 500 ms of the last accepted one is consumed here, so the
                        // view never gets that click.
                        if( !canClick()) {
                            view.setAlpha(1f);
                            return true;
                        }
                        break;
                    // With no break, UP falls through to CANCEL, and both restore full opacity.
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1f);
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(1f);
                        break;
                }
                // Returning false lets the view's own click handling still run.
                return false;
            }
        });
    }

    public static synchronized boolean canClick() {
        if(System.currentTimeMillis() - clickTime > 500L){
            clickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

}

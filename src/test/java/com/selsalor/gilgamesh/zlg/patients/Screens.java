package com.selsalor.gilgamesh.zlg.patients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Test support: drives screens as a user does, by the texts they show (visible views only).
 */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the activity started last, with the Intent it built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return open(expected, intent);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The visible TextView under view that shows exactly the text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View root, String... texts) {
        for (String text : texts) {
            if (find(root, text) == null) {
                return false;
            }
        }
        return true;
    }

    /** Waits until the screen shows all the texts (lists laid out again on each try). */
    public static void awaitShown(View root, String... texts) {
        StandInRule.idleUntil(() -> {
            root.requestLayout();
            return shows(root, texts);
        });
    }

    /** Taps the text, or the row or button that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows the text. */
    public static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}

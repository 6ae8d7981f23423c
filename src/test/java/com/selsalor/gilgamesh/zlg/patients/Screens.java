package com.selsalor.gilgamesh.zlg.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: drives screens as a user does, by the texts they show (visible views only).
 */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent of the screen the activity starts next (waits for it), which must be expected. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        StandInRule.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return intent;
    }

    /** Opens the screen the activity starts next, with the Intent it built. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A view of a screen, dialog or view; null while not shown: a screen shows its loading view in place of its content. */
    public static <T extends View> T view(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : root == null ? null : ((View) root).findViewById(id);
    }

    public static String text(Object root, int id) {
        TextView view = view(root, id);
        return view == null ? "" : view.getText().toString();
    }

    /** Answers the alert that shows the message with its button. */
    public static void answer(String message, int button) {
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog, android.R.id.message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of the type that the screen holds. */
    public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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
        try {
            StandInRule.idleUntil(() -> {
                root.requestLayout();
                return shows(root, texts);
            });
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + texts(root, new StringBuilder()), e);
        }
    }

    private static StringBuilder texts(View view, StringBuilder all) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append('|').append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), all);
        }
        return all;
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

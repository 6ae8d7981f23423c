package com.selsalor.gilgamesh.zlg.patients.app.guide.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start from the launcher: privacy dialog and guide on the first launch, the main screen
 * straight away on the next.
 */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void firstLaunchAgreesAndGoesThroughTheGuideNextLaunchGoesStraightToTheTabs() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog privacy = agree();
        Activity guide = follow(start, GuideActivity.class);
        tapGuide(guide);
        ViewPager tabs = follow(guide, MainActivity2.class).findViewById(R.id.vp_main);
        assertEquals(3, tabs.getAdapter().getCount());

        Activity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the logo fades in for 1 s, then the 2 s timer opens the next screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame("no second privacy dialog", privacy, ShadowDialog.getLatestDialog());
        follow(again, MainActivity2.class);
    }

    /** Taps agree in the privacy dialog that a first launch shows; returns the dialog. */
    public static Dialog agree() {
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue("privacy dialog shown", privacy != null && privacy.isShowing());
        privacy.findViewById(R.id.tv_agree).performClick();
        return privacy;
    }

    /** Taps the guide's only page, which ends the guide. */
    public static void tapGuide(Activity guide) {
        ((ViewPager) guide.findViewById(R.id.vp_guide)).getChildAt(0).performClick();
    }
}

package com.selsalor.gilgamesh.zlg.patients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.guide.activity.GuideActivity;
import com.selsalor.gilgamesh.zlg.patients.app.guide.activity.StartActivity;
import com.selsalor.gilgamesh.zlg.patients.app.guide.activity.StartTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "Start"): the app from its launcher, pointed at a stand-in server
 * (AppTestRunner starts it and sets patients.server), through a first launch as a user goes:
 * StartActivity, agree to the privacy dialog, tap the guide, MainActivity2 with its tabs. Prints
 * each screen and draws the last one to target/start.png. Not part of the normal test run (its
 * name does not end in Test): {@code mvn -B test -Dtest=Start}.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void start() {
        System.out.println("stand-in server: " + standIn.server.url());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(start);
        System.out.println("  privacy dialog: agree");
        StartTest.agree();
        Activity guide = Screens.follow(start, GuideActivity.class);
        print(guide);
        System.out.println("  tap the guide");
        StartTest.tapGuide(guide);
        MainActivity2 main = Screens.follow(guide, MainActivity2.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(main);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter();
        int[] labels = {R.id.tv_one, R.id.tv_two, R.id.tv_four};
        for (int tab = 0; tab < pages.getCount(); tab++) {
            Fragment page = pages.getItem(tab);
            System.out.println("  tab " + ((TextView) main.findViewById(labels[tab])).getText()
                    + ": " + page.getClass().getSimpleName());
        }
        save(main, new File("target/start.png"));
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getName());
    }

    /** Draws the screen's window with Robolectric's native graphics into a PNG file. */
    public static void save(Activity screen, File file) {
        View decor = screen.getWindow().getDecorView();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("picture: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (Throwable e) {
            System.out.println("picture: Robolectric's native graphics cannot draw on this machine (" + e + ")");
        }
    }
}

package com.selsalor.archer.healthinformation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsalor.archer.healthinformation.activity.TestActivity;
import com.selsalor.archer.healthinformation.view.LSeaInletLinearView;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.Start;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The health-news module used by a host (README "Health-news module"), against the stand-in
 * server as Start runs: a plain host Activity shows LSeaInletLinearView, whose "more" opens
 * archer's TestActivity with LSeaMainFragment. Prints the channels and articles of each and draws
 * the second to target/news.png. Not part of the normal test run:
 * {@code mvn -B -q test -Dtest=NewsExample}.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NewsExample {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** The host's part: BaseApplication has configured the module, the host shows its view. */
    public static class NewsHost extends RxAppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(new LSeaInletLinearView(this));
        }
    }

    @Test
    public void news() {
        System.out.println("stand-in server: " + standIn.server.url());
        NewsHost host = Robolectric.buildActivity(NewsHost.class).setup().get();
        StandInRule.idleUntil(() -> !titles(host.findViewById(R.id.rv_list)).isEmpty());
        print(host, titles(host.findViewById(R.id.rv_title)), titles(host.findViewById(R.id.rv_list)));

        System.out.println("  tap 更多");
        host.findViewById(R.id.iv_init).performClick();
        TestActivity more = Screens.follow(host, TestActivity.class);
        StandInRule.idleUntil(() -> !titles(shownPage(more)).isEmpty());
        print(more, titles(more.findViewById(R.id.rlv_title)), titles(shownPage(more)));
        Start.save(more, new File("target/news.png"));
    }

    /** The list of the channel page that the pager shows. */
    private static View shownPage(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.vp_home);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.rv_list);
            }
        }
        return null;
    }

    /** The texts of R.id.tv_title in the rows that a list shows. */
    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; list instanceof RecyclerView && i < ((RecyclerView) list).getChildCount(); i++) {
            TextView title = ((RecyclerView) list).getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static void print(Activity screen, List<String> channels, List<String> articles) {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("  channels: " + String.join(", ", channels));
        for (String article : articles) {
            System.out.println("  article: " + article);
        }
    }
}

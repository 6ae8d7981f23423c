/*
 * Drives archer's news screens end to end under AppTestRunner, with the server held by StandInRule
 * answering the requests, and checks what each screen shows, which toasts appear and what the
 * server keeps. setUp waits until the application's start has set LSeaInletnAllocation.baseIdUser,
 * because the server record checked after a channel edit is looked up by that user. The private
 * helpers read or act on the home screen, while the statically imported Screens helpers open
 * activities, follow started ones, tap texts and wait for texts in a view tree. Each test opens
 * its own screens from a fresh application.
 */
package com.selsalor.archer.healthinformation;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.find;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.open;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.row;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.archer.healthinformation.activity.LSeaCollectListActivity;
import com.selsalor.archer.healthinformation.activity.LSeaEditChannelActivity;
import com.selsalor.archer.healthinformation.activity.LSeaMainActivity;
import com.selsalor.archer.healthinformation.activity.TestActivity;
import com.selsalor.archer.healthinformation.activity.search.LSeaInputtingActivity;
import com.selsalor.archer.healthinformation.utils.LSeaLocalDataUtils;
import com.selsalor.archer.healthinformation.view.LSeaInletLinearView;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The health-news jobs, through archer's screens against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class NewsJobsTest {
    /**
     * Used to reach the ConnectivityManager for the offline case and to build the explicit intent
     * for TestActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the tests the running server, its stored state (state.find) and stop(), which the
     * collection test uses to make later requests fail.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        // BaseApplication's onCreate made archer's allocation: its news user comes from N1
        StandInRule.idleUntil(() -> LSeaInletnAllocation.baseIdUser != null);
    }

    /**
     * Reads the channel strip rlv_title in child order, so it returns only the tabs that are laid
     * out as children; a child without a TextView tv_title would throw here.
     */
    private static List<String> tabs(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView strip = activity.findViewById(R.id.rlv_title);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return names;
    }

    /**
     * Requests a layout and advances the main looper by 50 ms so that a pending rebind of the
     * channel strip runs before the colour is read from the first view that find returns for the
     * text.
     */
    private static int colour(View root, String text) {
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(root, text).getCurrentTextColor();
    }

    /**
     * Clicks the iv view inside the index-th child of ll_rightLayout; in these tests index 0 opens
     * LSeaInputtingActivity and index 1 opens LSeaCollectListActivity.
     */
    private void rightIcon(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.ll_rightLayout)).getChildAt(index).findViewById(R.id.iv).performClick();
    }

    /**
     * Opens LSeaMainActivity without an intent and waits for the three channel names and an
     * article of the first page, so every caller starts from a loaded home screen.
     */
    private LSeaMainActivity home() {
        LSeaMainActivity home = open(LSeaMainActivity.class, null);
        awaitShown(root(home), "推荐", "高血压", "糖尿病", "每天八杯水真的有必要吗");
        return home;
    }

    /**
     * Checks the first channel's articles, then those of pager item 1, then that scrolling to the
     * end brings a further article, and lastly that with no network a newly opened home shows the
     * disconnected message instead of articles.
     */
    @Test
    public void theHomeScreenShowsAChannelsArticlesPageByPage() {
        LSeaMainActivity home = home();
        assertTrue(shows(root(home), "春季养生从规律作息开始"));
        ((ViewPager) home.findViewById(R.id.vp_home)).setCurrentItem(1);
        awaitShown(root(home), "高血压与情绪管理", "血压计的选择与校准");
        // The list is taken as the parent of a shown row, so it is the RecyclerView of the page
        // now on screen and not that of another page.
        RecyclerView list = (RecyclerView) row(root(home), "高血压与情绪管理").getParent();
        // The scroll is repeated on every check because the adapter's item count can grow between
        // checks; the wait ends once the later article is shown.
        StandInRule.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(root(home), "家庭自测血压的正确方法");
        });

        // A null active network makes the ConnectivityManager report no connection to the next
        // screen that asks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        awaitShown(root(open(LSeaMainActivity.class, null)), "网络已断开，请检查网络连接后重试");
    }

    /**
     * Tapping the third tab must move the pager to item 2 and turn that tab's text fate_35b46f;
     * moving the pager back to item 0 must move the colour to the first tab and take it off the
     * third.
     */
    @Test
    public void tappingOrSwipingSwitchesTheChannel() {
        LSeaMainActivity home = home();
        int green = home.getColor(R.color.fate_35b46f);
        tap(root(home), "糖尿病");
        awaitShown(root(home), "血糖仪使用常见误区", "糖尿病患者如何安排三餐");
        ViewPager pager = home.findViewById(R.id.vp_home);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(green, colour(root(home), "糖尿病"));
        pager.setCurrentItem(0);
        // colour is read afresh inside the condition, so each check sees the strip after its
        // latest layout.
        StandInRule.idleUntil(() -> colour(root(home), "推荐") == green && colour(root(home), "糖尿病") != green);
    }

    /**
     * The first channel can't be removed and says so in a toast; tapping a shown channel removes
     * it and tapping an offered one adds it, and 完成 closes the editor. Home then shows the edited
     * tabs with the new-item mark on the added one, the user's server record holds the edited ids,
     * and a second home shows the same tabs.
     */
    @Test
    public void editedChannelsAreSavedAndShownAgain() {
        LSeaMainActivity home = home();
        home.findViewById(R.id.iv_add).performClick();
        Activity edit = follow(home, LSeaEditChannelActivity.class);
        awaitShown(root(edit), "饮食", "运动");
        tap(root(edit), "推荐");
        // The toast is read straight after the tap, so the refusal is shown without waiting for
        // the server.
        assertEquals("该频道不能移除", ShadowToast.getTextOfLatestToast());
        tap(root(edit), "高血压");
        tap(root(edit), "运动");
        tap(root(edit), "完成");
        assertTrue(edit.isFinishing());
        List<String> edited = Arrays.asList("推荐", "糖尿病", "运动");
        StandInRule.idleUntil(() -> tabs(home).equals(edited));
        assertEquals(View.VISIBLE, row(root(home), "运动").findViewById(R.id.iv_newItem).getVisibility());
        // Finds the newsUsers record whose idUsr is the current news user and compares its
        // col_recommend array with a list, so order and count both matter: two ids are expected
        // while three tabs are shown.
        StandInRule.idleUntil(() -> standIn.server.state.find("newsUsers", "idUsr", LSeaInletnAllocation.baseIdUser)
                .getJSONArray("col_recommend").equals(Arrays.asList("4", "2")));
        LSeaMainActivity again = open(LSeaMainActivity.class, null);
        StandInRule.idleUntil(() -> tabs(again).equals(edited));
    }

    /**
     * An empty search only toasts and stores no history; searching a word shows matching articles
     * and not the others; a search screen opened again offers the word as a history tag, and
     * tapping it repeats the search.
     */
    @Test
    public void searchesNewsByAWordAndKeepsIt() {
        LSeaMainActivity home = home();
        rightIcon(home, 0);
        Activity search = follow(home, LSeaInputtingActivity.class);
        awaitShown(root(search), "血压", "饮食");
        tap(root(search), "搜索");
        // The toast comes after idling, so the wait covers any posted work before it.
        StandInRule.idleUntil(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        // null rather than an empty list: nothing has been stored for this user yet.
        assertNull(LSeaLocalDataUtils.getHisTagData());
        ((EditText) search.findViewById(R.id.et_search)).setText("运动");
        tap(root(search), "搜索");
        awaitShown(root(search), "适合中老年人的有氧运动", "运动能帮助降低血压");
        assertFalse(shows(root(search), "早餐怎么吃更健康"));

        rightIcon(home, 0);
        Activity again = follow(home, LSeaInputtingActivity.class);
        awaitShown(root(again), "运动");
        tap(root(again), "运动");
        awaitShown(root(again), "适合中老年人的有氧运动", "运动能帮助降低血压");
    }

    /**
     * Collecting the same article twice ends in the already-collected toast; the collection list
     * shows both collected articles, its own action removes one, and with the server stopped the
     * list offers a retry.
     */
    @Test
    public void collectedArticlesAreInTheCollectionList() {
        LSeaMainActivity home = home();
        for (String title : new String[]{"每天八杯水真的有必要吗", "春季养生从规律作息开始", "春季养生从规律作息开始"}) {
            // Resetting first lets the wait below see only the toast of this click; without it the
            // previous toast would end the wait at once.
            ShadowToast.reset();
            row(root(home), title).findViewById(R.id.tv_action).performClick();
            StandInRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("已收藏过该资讯", ShadowToast.getTextOfLatestToast());
        rightIcon(home, 1);
        Activity list = follow(home, LSeaCollectListActivity.class);
        awaitShown(root(list), "每天八杯水真的有必要吗", "春季养生从规律作息开始");
        row(root(list), "每天八杯水真的有必要吗").findViewById(R.id.tv_action).performClick();
        StandInRule.idleUntil(() -> !shows(root(list), "每天八杯水真的有必要吗"));
        assertTrue(shows(root(list), "春季养生从规律作息开始"));

        // Stopping the server makes the collection request of the next screen fail, which gives
        // the load-failed state.
        standIn.server.stop();
        awaitShown(root(open(LSeaCollectListActivity.class, new Intent())), "加载失败，点击重试");
    }

    /** A host app's screen. */
    public static class Host extends RxAppCompatActivity {
    }

    /**
     * LSeaInletLinearView is set into a plain host activity, loads channels and the first page,
     * and reports isHaveData once data is in; tapping a channel swaps the page in frameLayout, and
     * tapping that channel again keeps the same fragment there.
     */
    @Test
    public void theInletViewInAHostShowsTheChannelsAndTheirPages() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme is set before setup because an AppCompat activity's onCreate refuses a theme
        // that isn't Theme.AppCompat; setting it afterwards would be too late.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        Host host = controller.get();
        LSeaInletLinearView inlet = new LSeaInletLinearView(host);
        host.setContentView(inlet);
        awaitShown(root(host), "推荐", "高血压", "糖尿病", "每天八杯水真的有必要吗");
        assertTrue(inlet.isHaveData());
        tap(root(host), "高血压");
        awaitShown(root(host), "高血压与情绪管理");
        assertFalse(shows(root(host), "每天八杯水真的有必要吗"));
        Object page = host.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        tap(root(host), "高血压");
        assertEquals(page, host.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    /**
     * A click on the plus icon before the channels load starts nothing; once loaded and after a
     * channel switch, the same click starts LSeaEditChannelActivity.
     */
    @Test
    public void archersTestScreenShowsTheNewsHome() {
        TestActivity test = open(TestActivity.class, new Intent(app, TestActivity.class));
        View plus = test.findViewById(R.id.iv_add);
        plus.performClick();
        // No started activity here means the early click was ignored, not merely delayed.
        assertNull(shadowOf(test).getNextStartedActivity());
        awaitShown(root(test), "推荐", "高血压", "糖尿病", "每天八杯水真的有必要吗");
        tap(root(test), "糖尿病");
        awaitShown(root(test), "血糖仪使用常见误区");
        plus.performClick();
        assertEquals("com.selsalor.archer.healthinformation.activity.LSeaEditChannelActivity",
                shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests the home tab of MainActivity2 under Robolectric and StandInRule: the banners and latest
 * readings before and after login, the city from a location fix or from ChooseLocation2Activity,
 * and QR scans that open a doctor's page. The tests set the system properties "standin.location"
 * and "standin.scan.code" before acting, and the expected city or doctor follows from those
 * values. Screens helpers find views, follow started screens and wait for texts, while
 * StandInRule.idleUntil waits for asynchronous loads to land in the views.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.started;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.ChooseLocation2Activity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.blood.activity.PressureMonitoringActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: dashboard, city, QR scan.
 */
@RunWith(AppTestRunner.class)
public class HomeTabTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        // Granting these before each test makes the app's permission checks pass, so location,
        // scanning and storage work without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The home tab of the main screen. */
    public static View home(MainActivity2 main) {
        // Other tests use this to reach the HomeFragment's view inside a running main screen.
        return Screens.fragment(main, HomeFragment.class).getView();
    }

    private static String city(View home) {
        // The home tab shows the current city in tv_address.
        return text(home, R.id.tv_address);
    }

    @Test
    public void theDashboardShowsBannersAndTheLatestReadingsOnceLoggedIn() {
        // The property holds latitude, longitude and city name, separated by commas; the tab is
        // expected to show the third part.
        System.setProperty("standin.location", "31.23,121.47,上海市");
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        View home = home(main);
        // The banner widget's first child is the ViewPager that holds the banner pages.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Banners and city load asynchronously, so the test waits for both before reading either.
        StandInRule.idleUntil(() -> banners.getAdapter() != null && "上海市".equals(city(home)));
        // Two banners are shown: the first opens BaseWebViewActivity with its url extra, and the
        // second starts nothing.
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent page = started(main, BaseWebViewActivity.class);
        assertEquals("https://portal.clinic.example/html/hypertension.html", page.getStringExtra("url"));
        banners.getChildAt(1).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // While logged out, the empty-readings block shows, and tapping its entry button sends the
        // user to LoginActivity.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_blood_null).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_blood_entry).getVisibility());
        tap(home, "录入血压");
        started(main, LoginActivity.class);

        // After login the tab refreshes by itself. The wait joins sugar, pressure and rate with
        // spaces, so "6.1", "145/92" and "80" must all be in place.
        StandInRule.logIn("13800000004", "abc123");
        StandInRule.idleUntil(() -> home.findViewById(R.id.ll_blood_entry).getVisibility() == View.VISIBLE
                && "6.1 145/92 80".equals(text(home, R.id.home_fragment_text_sugar) + " "
                + text(home, R.id.home_fragment_text_press) + " " + text(home, R.id.home_fragment_text_rate)));
        assertEquals(View.GONE, home.findViewById(R.id.ll_blood_null).getVisibility());
        // Once readings exist, tapping the pressure block opens PressureMonitoringActivity.
        home.findViewById(R.id.home_layout_bloodpress).performClick();
        started(main, PressureMonitoringActivity.class);
    }

    @Test
    public void aCityPickedFromTheRegionsComesBackToTheHomeTab() {
        System.setProperty("standin.location", "30.2741,120.1551,杭州市");
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        View home = home(main);
        StandInRule.idleUntil(() -> "杭州市".equals(city(home)));

        // The picker lists the current location and the provinces. Tapping a province lists its
        // cities, and tapping a city closes the picker and writes that city into the home tab.
        home.findViewById(R.id.ll_address).performClick();
        ChooseLocation2Activity choose = follow(main, ChooseLocation2Activity.class);
        awaitShown(root(choose), "当前位置：杭州市", "北京市", "江苏省", "浙江省");
        tap(root(choose), "江苏省");
        awaitShown(root(choose), "南京市", "苏州市");
        tap(root(choose), "苏州市");
        assertTrue(choose.isFinishing());
        assertEquals("苏州市", city(home));

        // On the second opening, the current location is the city picked before, and the earlier
        // province's cities are gone, so the picker opens at its top level again.
        home.findViewById(R.id.ll_address).performClick();
        ChooseLocation2Activity again = follow(main, ChooseLocation2Activity.class);
        awaitShown(root(again), "当前位置：苏州市", "上海市");
        assertTrue(!shows(root(again), "南京市"));
        tap(root(again), "上海市");
        assertTrue(again.isFinishing());
        assertEquals("上海市", city(home));
    }

    @Test
    public void withoutALocationFixTheCityIsBeijing() {
        // With no location property set, the tab falls back to 北京市.
        View home = home(Screens.open(MainActivity2.class, null));
        StandInRule.idleUntil(() -> "北京市".equals(city(home)));
    }

    @Test
    public void aScannedDoctorsCodeOpensHisPageToReportTo() {
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        View home = home(main);
        // The scan result is read from this property at tap time, so it is set before each tap.
        // QR800002 opens DocDetailsActivity with the doctor's name, the report button and the
        // title line.
        System.setProperty("standin.scan.code", "QR800002");
        home.findViewById(R.id.ll_qrCode).performClick();
        DocDetailsActivity page = follow(main, DocDetailsActivity.class);
        awaitShown(root(page), "刘芳", "我要报到该医生", "副主任医师 | 内分泌科");

        System.setProperty("standin.scan.code", "QR800003");
        home.findViewById(R.id.ll_qrCode).performClick();
        awaitShown(root(follow(main, DocDetailsActivity.class)), "周强", "南京市中心医院");

        // A code that matches no doctor ends in the not-found toast, and a cleared property ends
        // in the cancel toast. Neither starts a screen, which the final assertion checks.
        System.setProperty("standin.scan.code", "https://example.org/not-a-doctor");
        home.findViewById(R.id.ll_qrCode).performClick();
        StandInRule.idleUntil(() -> "未找到该二维码对应的医生".equals(ShadowToast.getTextOfLatestToast()));
        System.clearProperty("standin.scan.code");
        home.findViewById(R.id.ll_qrCode).performClick();
        StandInRule.idleUntil(() -> "取消扫码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Drives the app's doctor screens under Robolectric against the StandInRule server: the
 * recommended, city and searched doctor lists, the free clinic, a doctor's detail page, following,
 * reporting to a doctor and the patient's own doctor list. Each test opens screens through the
 * Screens helpers and polls with StandInRule.idleUntil, because lists, toggles and dialogs fill in
 * only after server replies. The tests use the server's State tables both ways: they seed rows
 * (follows, reports, orders) to arrange a case, and they read rows back to check what the app
 * wrote. setUp must run first in every test so that state belongs to the current rule's server and
 * the needed permissions are already granted.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import static com.selsalor.gilgamesh.zlg.patients.Screens.answer;
import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.row;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.started;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.master.adapter.ShowPhotoAdapter;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.ReportsDocFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.HomeTabTest;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * Doctors: recommended, find and search, free clinic, details, follow, report, my doctors.
 */
@RunWith(AppTestRunner.class)
public class DoctorJobsTest {
    /**
     * JUnit builds a new rule for each test instance, so every test starts on its own server whose
     * tables it may change freely.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();
    /**
     * Points at standIn.server.state and is assigned in setUp; add(), report() and the tests seed
     * and query rows through it.
     */
    private State state;

    @Before
    public void setUp() {
        state = standIn.server.state;
        // Grants location, phone-state, camera and storage permissions before any screen opens, so
        // no test has to get past a permission request; the camera and storage grants cover the
        // photo steps of the report test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The home tab in a city (logged in or not), with the dev token E16 gave when logged in. */
    private static View home(MainActivity2 main, String city) {
        View home = HomeTabTest.home(main);
        // When nobody is logged in the second half of the condition is true at once, so only the
        // city label is awaited; after login it also waits for BaseApplication.deviceId, which
        // later server calls need.
        StandInRule.idleUntil(() -> city.equals(((TextView) home.findViewById(R.id.tv_address)).getText().toString())
                && (!BaseApplication.isLoggedIn() || BaseApplication.deviceId != null));
        return home;
    }

    private static MainActivity2 main(String city) {
        // The city is the third comma-separated field of the location property, and home() then
        // waits for that same text in the address label; the property must be set before the
        // activity opens.
        System.setProperty("standin.location", "39.9,116.4," + city);
        return Screens.open(MainActivity2.class, null);
    }

    private static void logIn() {
        // Every test that logs in uses this one account, whose rows add() and report() key by
        // idPatient 910004.
        StandInRule.logIn("13800000004", "abc123");
    }

    private static Intent doctor(String idDoctor, boolean qrCode) {
        // The report tests pass qrCode true and then expect the report button on the page; the
        // follow and profile tests pass false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocDetailsActivity.class).putExtra("idDoctor", idDoctor);
        return qrCode ? intent.putExtra("qrCode", "qrCode") : intent;
    }

    private static void search(Activity screen, String text) {
        EditText edit = screen.findViewById(R.id.et_search);
        edit.setText(text);
        // Fires the IME search action directly, as the keyboard's search key would, so the
        // screen's editor-action listener runs the query.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String focus(Activity page) {
        // Reads the follow or report toggle label; tests poll it to know when a follow, unfollow
        // or report cancel has come back from the server.
        return ((TextView) page.findViewById(R.id.tv_focusOn)).getText().toString();
    }

    /** A row of the logged-in patient (910004) for a doctor: follows, reports (with fgDis). */
    private void add(String table, String idDoctorAccount, String fgDis) {
        JSONObject row = new JSONObject();
        row.put("idPatient", "910004");
        row.put("idDoctorAccount", idDoctorAccount);
        // fgDis matters only for reports: 0 shows the doctor as reported and in the directing
        // section, 2 shows the report under review; follow rows pass null.
        row.put("fgDis", fgDis);
        // Writing straight into the server table arranges the case without going through the UI.
        state.table(table).add(row);
    }

    private JSONObject report() {
        // Returns null once the report row is deleted, which the cancel checks depend on.
        return state.find("reports", "idPatient", "910004");
    }

    @Test
    public void recommendedDoctorsAreListedAndOpen() {
        MainActivity2 main = main("北京市");
        // The recommended list is reached from the home tab's more link.
        home(main, "北京市").findViewById(R.id.tv_more).performClick();
        RecommendDocActivity list = follow(main, RecommendDocActivity.class);
        // Both paid prices and the free label are expected in one list, and 周强 must be left out of
        // the list for this city.
        awaitShown(root(list), "陈明", "主任医师 | 心血管内科", "¥12.50", "30人咨询", "¥ 30.00", "8人咨询", "刘芳", "免费");
        assertFalse(shows(root(list), "周强"));
        tap(root(list), "刘芳");
        awaitShown(root(follow(list, DocDetailsActivity.class)), "刘芳", "市第一人民医院", "关注");
    }

    @Test
    public void doctorsOfTheCityAndSearchesByName() {
        MainActivity2 main = main("北京市");
        // The find screen is opened from the home tab's find icon.
        home(main, "北京市").findViewById(R.id.iv_find).performClick();
        FindDocActivity find = follow(main, FindDocActivity.class);
        awaitShown(root(find), "陈明", "刘芳", "擅长：糖尿病及其并发症");
        assertFalse(shows(root(find), "周强"));

        ((ViewGroup) find.findViewById(R.id.ll_rightLayout)).getChildAt(0).performClick();
        DocSearchActivity search = follow(find, DocSearchActivity.class);
        // A query of only two spaces is refused with a toast and is not searched.
        search(search, "  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        search(search, "陈");
        awaitShown(root(search), "陈明", "主任医师 | 心血管内科");
        assertFalse(shows(root(search), "刘芳"));
        search(search, "周强");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // An empty result shows no text to await, so the test polls the adapter until it has zero
        // items.
        StandInRule.idleUntil(() -> results.getAdapter().getItemCount() == 0);
        tap(root(search), "取消");
        // Cancel finishes only the search screen, so the find list underneath takes the next tap.
        assertTrue(search.isFinishing());

        tap(root(find), "刘芳");
        awaitShown(root(follow(find, DocDetailsActivity.class)), "刘芳", "副主任医师 | 内分泌科");
    }

    @Test
    public void aFreeConsultStartsOrGoesBackToTheOngoingOne() {
        MainActivity2 main = main("北京市");
        home(main, "北京市").findViewById(R.id.ivFreeClinic).performClick();
        FreeClinicActivity clinic = follow(main, FreeClinicActivity.class);
        awaitShown(root(clinic), "陈明", "刘芳", "市第一人民医院", "52人咨询");
        row(root(clinic), "刘芳").findViewById(R.id.tvGo).performClick();
        // Tapping Go while logged out sends the user to login and starts no consult.
        follow(clinic, LoginActivity.class);

        logIn();
        row(root(clinic), "刘芳").findViewById(R.id.tvGo).performClick();
        // After login the same button opens the patient-info entry with the free service, 700003
        // at price 0, and the doctor's name.
        Intent entry = started(clinic, EntryPatInfoActivity.class);
        GoodsVo goods = (GoodsVo) entry.getSerializableExtra("goodsVo");
        assertEquals("700003", goods.idService);
        assertEquals(0f, goods.price, 0);
        assertEquals("刘芳", entry.getStringExtra("docName"));

        JSONObject order = new JSONObject();
        order.put("idOrder", "960100");
        order.put("idPatient", "910004");
        order.put("orStatus", "3");
        order.put("goodInfos", JSONArray.parseArray("[{\"idService\":\"700003\",\"cdTypeGoods\":\"1\"}]"));
        // An order with orStatus 3 holding that service makes the next Go show a dialog that leads
        // back to the chat, and no new entry screen opens.
        state.table("orders").add(order);
        row(root(clinic), "刘芳").findViewById(R.id.tvGo).performClick();
        // The dialog appears only after an asynchronous check, so the test waits until it is
        // showing.
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGoChat).performClick();
        Intent chat = started(clinic, TencentChatActivity.class);
        assertEquals("960100", chat.getStringExtra("idOrder"));
        // The chat opens on the seeded order, 960100, with type 3.
        assertEquals(3, chat.getIntExtra("type", 0));

        tap(root(clinic), "搜索医生");
        SearchFreeCliicDocActivity search = follow(clinic, SearchFreeCliicDocActivity.class);
        // The keyword matches only 陈明, whose row carries a paid price, so Go passes price 12.5 and
        // docId D800001 to the entry screen.
        search(search, "高血压");
        awaitShown(root(search), "陈明", "市第一人民医院", "¥12.50");
        assertFalse(shows(root(search), "刘芳"));
        row(root(search), "陈明").findViewById(R.id.tvGo).performClick();
        Intent paid = started(search, EntryPatInfoActivity.class);
        assertEquals(12.5f, ((GoodsVo) paid.getSerializableExtra("goodsVo")).price, 0);
        assertEquals("D800001", paid.getStringExtra("docId"));
    }

    @Test
    public void aDoctorsPageShowsProfileServicesAndEvaluations() {
        logIn();
        // Opening the home tab after login also waits for the device id before the detail page
        // loads.
        home(main("北京市"), "北京市");
        DocDetailsActivity page = Screens.open(DocDetailsActivity.class, doctor("800001", false));
        awaitShown(root(page), "陈明", "主任医师 | 心血管内科", "市第一人民医院", "擅长：高血压、冠心病的诊治", "国家高血压专病医联体-高血压团队",
                "12.50元/次", "30.00元/次", "75%满意", "评价（4）", "周*", "血压控制得很好，谢谢医生", "王小*", "医生很耐心，讲解清楚");
        RecyclerView evaluations = page.findViewById(R.id.recyclerView);
        // Reading the first child checks order as well as content: this evaluation must be the top
        // row.
        assertEquals("血压控制得很好，谢谢医生",
                ((TextView) evaluations.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());

        page.findViewById(R.id.ll_phone).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        assertTrue(slots.isShowing());
        // The slot dialog lists days from tomorrow onward as yyyy.MM.dd, so the expected labels
        // are computed from today's date.
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        awaitShown(slots.getWindow().getDecorView(), tomorrow, LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
        tap(slots.getWindow().getDecorView(), tomorrow);
        // Tapping a day loads that day's half-hour slots.
        awaitShown(slots.getWindow().getDecorView(), "09:00-09:30", "09:30-10:00");

        page.findViewById(R.id.ll_consult).performClick();
        // Consult passes the 12.50 service to the entry screen as price 12.5.
        assertEquals(12.5f, ((GoodsVo) started(page, EntryPatInfoActivity.class).getSerializableExtra("goodsVo")).price, 0);

        DocDetailsActivity other = Screens.open(DocDetailsActivity.class, doctor("800002", false));
        awaitShown(root(other), "刘芳", "免费", "评价");
        // Doctor 800002 shows a free service and no satisfaction rate.
        assertFalse(shows(root(other), "75%满意"));
    }

    @Test
    public void aFollowedDoctorIsInMyDoctorsUntilUnfollowed() {
        DocDetailsActivity page = Screens.open(DocDetailsActivity.class, doctor("800001", false));
        awaitShown(root(page), "陈明", "关注");
        tap(root(page), "关注");
        // Following while logged out goes to login and writes no follow row.
        follow(page, LoginActivity.class);

        logIn();
        tap(root(page), "关注");
        // The label turns to unfollow only once the server has stored the follow row; the toast
        // and the row are checked after that.
        StandInRule.idleUntil(() -> "取消关注".equals(focus(page)));
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(state.find("follows", "idDoctorAccount", "800001"));
        // The my-doctors list opens while the detail page stays alive, so the later unfollow on
        // the page must also remove the doctor from this list.
        MyDocListActivity mine = Screens.open(MyDocListActivity.class, null);
        awaitShown(root(mine), "我关注的医生", "陈明");

        tap(root(page), "取消关注");
        StandInRule.idleUntil(() -> "关注".equals(focus(page)));
        StandInRule.idleUntil(() -> !shows(root(mine), "陈明"));
        assertEquals(null, state.find("follows", "idDoctorAccount", "800001"));
        // A fresh detail page reads the follow state again from the server and shows the follow
        // label.
        awaitShown(root(Screens.open(DocDetailsActivity.class, doctor("800001", false))), "陈明", "关注");
    }

    @Test
    public void aReportWithPressureAndPhotosWaitsForTheDoctorAndCanBeCancelled() throws Exception {
        logIn();
        DocDetailsActivity page = Screens.open(DocDetailsActivity.class, doctor("800001", true));
        awaitShown(root(page), "陈明", "我要报到该医生");
        tap(root(page), "我要报到该医生");
        ReportsDocFromActivity form = follow(page, ReportsDocFromActivity.class);
        // The form is filled only after the user profile has loaded.
        StandInRule.idleUntil(() -> BaseApplication.userProfile != null);

        ((EditText) form.findViewById(R.id.et_highPressure)).setText("150");
        ((EditText) form.findViewById(R.id.et_lowPressure)).setText("160");
        tap(root(form), "下一步");
        // A high value of 150 against a low value of 160 is refused, since high must be greater
        // than low.
        assertEquals("高压值不能小于或等于低压值", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_lowPressure)).setText("95");
        ((EditText) form.findViewById(R.id.et_describe)).setText("头晕两周");

        // Each photo is added to the form and uploaded; the loop below expects every stored upload
        // to begin with the text "photo ".
        photo(form, "photo 0");
        photo(form, "photo 1");
        // The adapter is kept to compare the paths it uploaded with the illImgs array stored on
        // the report.
        ShowPhotoAdapter adapter = (ShowPhotoAdapter) ((RecyclerView) form.findViewById(R.id.rv_patInfo)).getAdapter();
        tap(root(form), "下一步");
        answer("提交成功，请等待医生审核", DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        // Confirming the success dialog finishes the form, and the detail page changes to under
        // review.
        awaitShown(root(page), "审核中");

        JSONObject report = report();
        assertEquals("800001", report.getString("idDoctorAccount"));
        // One joined string checks all three stored fields: high 150, low 95 and the description.
        assertEquals("150/95 头晕两周", report.getString("bhigh") + "/" + report.getString("blow") + " " + report.getString("illdes"));
        assertEquals(adapter.getListPath(), report.getJSONArray("illImgs"));
        for (Object url : report.getJSONArray("illImgs")) {
            // The storage key is the URL's tail from /jzgxp/consulting/ onward; state.upload
            // returns the bytes stored under it.
            String key = url.toString().substring(url.toString().indexOf("/jzgxp/consulting/"));
            assertTrue(new String(state.upload(key)).startsWith("photo "));
        }

        // Setting fgDis to 0 on the stored row makes a newly opened page show the reported label
        // instead of under review.
        report.put("fgDis", "0");
        DocDetailsActivity reported = Screens.open(DocDetailsActivity.class, doctor("800001", true));
        awaitShown(root(reported), "已报到该医生");
        tap(root(reported), "已报到该医生");
        answer("该医生正在为您进行随访/用药服务，确认取消报到吗？", DialogInterface.BUTTON_POSITIVE);
        // Confirming the cancel deletes the report row, and the button goes back to the report
        // label.
        StandInRule.idleUntil(() -> "我要报到该医生".equals(focus(reported)));
        assertEquals(null, report());
    }

    @Test
    public void aPatientReportedToAnotherDoctorIsSentToCancelThatReport() {
        logIn();
        // A report to 800001 under review (fgDis 2) makes reporting to 800002 ask to cancel that
        // one first; confirming opens 800001's page, still under review.
        add("reports", "800001", "2");
        DocDetailsActivity page = Screens.open(DocDetailsActivity.class, doctor("800002", true));
        awaitShown(root(page), "刘芳", "我要报到该医生");
        tap(root(page), "我要报到该医生");
        answer("您已向陈明医生报到，若变更报到医生，需向该医生取消报到，是否取消？", DialogInterface.BUTTON_POSITIVE);
        awaitShown(root(follow(page, DocDetailsActivity.class)), "陈明", "审核中");
    }

    @Test
    public void myDoctorsAreTheDirectingAndTheFollowedOnesAndOneIsChattedWith() {
        MainActivity2 main = main("北京市");
        View home = home(main, "北京市");
        home.findViewById(R.id.ll_mineDoc).performClick();
        follow(main, LoginActivity.class);

        logIn();
        // fgDis 0 places 800001 under the directing section, and the follow row places 800002
        // under followed doctors.
        add("reports", "800001", "0");
        add("follows", "800002", null);

        home.findViewById(R.id.ll_mineDoc).performClick();
        MyDocListActivity mine = follow(main, MyDocListActivity.class);
        awaitShown(root(mine), "我的主管医生", "陈明", "联系医生", "我关注的医生", "刘芳");
        // row() returns the row that holds a text, so identical rows show each doctor sharing a
        // row with its section header.
        assertTrue(row(root(mine), "我的主管医生") == row(root(mine), "陈明"));
        assertTrue(row(root(mine), "我关注的医生") == row(root(mine), "刘芳"));

        tap(root(mine), "联系医生");
        Intent chat = started(mine, TencentChatActivity.class);
        assertEquals(4, chat.getIntExtra("type", 0));
        // The contact chat uses type 4 and the id 9800001_910004, which ends in the patient id.
        assertEquals("9800001_910004", chat.getStringExtra("idOrder"));

        tap(root(mine), "陈明");
        // Tapping a doctor opens the detail page, which shows the reported state for the directing
        // doctor and unfollow for the followed one.
        awaitShown(root(follow(mine, DocDetailsActivity.class)), "陈明", "已报到该医生");
        tap(root(mine), "刘芳");
        awaitShown(root(follow(mine, DocDetailsActivity.class)), "刘芳", "取消关注");
    }
}

package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import static com.selsalor.gilgamesh.zlg.patients.Screens.answer;
import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.started;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.master.adapter.ShowPhotoAdapter;
import com.selsalor.gilgamesh.patients.wxapi.WXPayEntryActivity;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.TelephoneFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ResultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.TelePhonePayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.finalteam.rxgalleryfinal.b_2;

import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * Consultations: image-text consultation (described, ordered, paid or free), its
 * description, phone consultation, paying with WeChat.
 */
@RunWith(AppTestRunner.class)
public class ConsultJobsTest {
    /**
     * The rule's before() hands this test the server that was started for it, so setUp can read
     * standIn.server.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();
    /**
     * The server's live tables: tests add rows (follows), read orders and fetch uploaded bytes by
     * key.
     */
    private State state;

    @Before
    public void setUp() {
        state = standIn.server.state;
        // Granted up front through the shadow application, so permission checks by the screens
        // succeed instead of asking the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test runs as this seeded patient; logIn returns only once the login screen is
        // finishing.
        StandInRule.logIn("13800000004", "abc123");
    }

    /**
     * Opens the page with the id as the idDoctor extra, then waits until tv_name is non-empty, the
     * sign that the page has bound the loaded doctor before any of its buttons are tapped.
     */
    public static DocDetailsActivity doctor(String idDoctor) {
        DocDetailsActivity page = Screens.open(DocDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocDetailsActivity.class).putExtra("idDoctor", idDoctor));
        StandInRule.idleUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        return page;
    }

    /**
     * Advances the main looper's clock by that many seconds, running tasks posted with delays
     * within it; used before steps that wait on such delayed work.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The consultation form of a doctor's page, its upload token loaded. */
    public static EntryPatInfoActivity entry(DocDetailsActivity page) {
        // The click starts the form through an Intent; follow checks that it targets
        // EntryPatInfoActivity and opens it with that Intent.
        page.findViewById(R.id.ll_consult).performClick();
        EntryPatInfoActivity entry = follow(page, EntryPatInfoActivity.class);
        // userProfile is a static that StandInRule resets to null for each fresh process, so this
        // wait really sees the form load it.
        StandInRule.idleUntil(() -> BaseApplication.userProfile != null);
        return entry;
    }

    /** Fills the form's pressure and description; the name, sex and birthday come from the patient. */
    public static void describe(Activity entry, String description) {
        // Always 150 over 95; later checks expect the order to carry "150/95" and the description
        // screen to show it.
        type(entry, R.id.et_highPressure, "150");
        type(entry, R.id.et_lowPressure, "95");
        type(entry, R.id.et_describe, description);
    }

    /** Takes a photo with the camera; the form uploads it. */
    public static void photo(Activity form, String content) throws Exception {
        RecyclerView photos = form.findViewById(R.id.rv_patInfo);
        ShowPhotoAdapter adapter = (ShowPhotoAdapter) photos.getAdapter();
        // The expected size is taken before tapping, so the final wait needs exactly one new path,
        // not just any non-empty list.
        int count = adapter.getListPath().size() + 1;
        photos.requestLayout();
        // A RecyclerView only has children after a layout pass; waiting until children equal items
        // means the last child below is really the adapter's last item.
        StandInRule.idleUntil(() -> photos.getChildCount() == adapter.getItemCount());
        // The last cell follows the existing photos; its iv_photo opens the dialog whose tv_photo
        // starts the camera for a result.
        photos.getChildAt(adapter.getItemCount() - 1).findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        StandInRule.idleUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // content is written to b_2.a's path before the result is delivered, so the later upload
        // check can find its "photo " prefix.
        Files.write(b_2.a.toPath(), content.getBytes());
        // Robolectric does not run the camera, so the recorded Intent is answered by hand with
        // RESULT_OK and no data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandInRule.idleUntil(() -> adapter.getListPath().size() == count);
    }

    @Test
    public void anImageTextConsultationIsDescribedOnADoctorsPageAndOrdered() throws Exception {
        DocDetailsActivity page = doctor("800001");
        EntryPatInfoActivity entry = entry(page);
        assertEquals("赵六", ((TextView) entry.findViewById(R.id.et_name)).getText().toString());
        describe(entry, "头晕两周");
        // The first description has fewer than ten characters, so the form refuses it with a toast
        // and stays open.
        tap(root(entry), "下一步");
        assertEquals("病情描述不得少于10个字", ShadowToast.getTextOfLatestToast());
        describe(entry, "头晕两周，早上血压偏高，服药后仍不稳定");
        photo(entry, "photo 1");
        photo(entry, "photo 2");
        // Leaving the filled form saves it as a draft, as the toast confirms.
        entry.onBackPressed();
        assertEquals("已自动保存编辑内容", ShadowToast.getTextOfLatestToast());

        EntryPatInfoActivity again = entry(page);
        idle(1);
        // Reopening the form offers the draft after a delay; the positive button restores the text
        // and both photo paths.
        answer("是否恢复上次编辑内容？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("头晕两周，早上血压偏高，服药后仍不稳定", ((TextView) again.findViewById(R.id.et_describe)).getText().toString());
        ShowPhotoAdapter photos = (ShowPhotoAdapter) ((RecyclerView) again.findViewById(R.id.rv_patInfo)).getAdapter();
        assertEquals(2, photos.getListPath().size());

        // Choosing that the patient saw a doctor makes the last visit date and a diagnosed disease
        // required, as the last test shows.
        again.findViewById(R.id.rbSeeDoc).performClick();
        again.findViewById(R.id.llLastDate).performClick();
        awaitShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一周内");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一周内");
        again.findViewById(R.id.llDisease).performClick();
        // started only checks the Intent; the picker is opened separately and its result handed
        // back to the form by receiveResult below.
        Intent pick = started(again, SelectDiseaseActivity.class);
        SelectDiseaseActivity diseases = Screens.open(SelectDiseaseActivity.class, pick);
        ((SearchView) diseases.findViewById(R.id.searchEdit)).setQuery("高血压", false);
        // The query is set without submitting; two seconds of main-looper time pass before waiting
        // on the matching diseases.
        idle(2);
        awaitShown(root(diseases), "原发性高血压", "高血压性心脏病");
        tap(root(diseases), "原发性高血压");
        shadowOf(again).receiveResult(pick, shadowOf(diseases).getResultCode(), shadowOf(diseases).getResultIntent());
        assertEquals("原发性高血压", ((TextView) again.findViewById(R.id.tvDisease)).getText().toString());

        tap(root(again), "下一步");
        ConsultPayActivity pay = follow(again, ConsultPayActivity.class);
        awaitShown(root(pay), "图文咨询", "¥12.50", "陈明");
        // orStatus "1" is what an unpaid order holds in these tests; the payment test marks a paid
        // one "3".
        JSONObject order = standIn.last("orders");
        assertEquals("1", order.getString("orStatus"));
        assertEquals(12.5, order.getDoubleValue("totalFee"), 0);
        JSONObject sub = order.getJSONObject("orderSub");
        assertEquals("150/95", sub.getString("noSp") + "/" + sub.getString("noDp"));
        assertEquals("原发性高血压 一周内", sub.getJSONObject("vcContents").getString("medDiag") + " " + sub.getJSONObject("vcContents").getString("lastMedDate"));
        // The order's picurl list equals the form's own paths, so the stored URLs are the ones it
        // uploaded.
        assertEquals(photos.getListPath(), order.getJSONArray("picurl"));
        for (Object url : order.getJSONArray("picurl")) {
            // Each URL is cut from "/jzgxp/consulting/" to its end to get the key the server
            // stored the upload under; its bytes must begin with the "photo " text written by
            // photo().
            String key = url.toString().substring(url.toString().indexOf("/jzgxp/consulting/"));
            assertTrue(new String(state.upload(key)).startsWith("photo "));
        }

        // With this second doctor and no earlier visit, the form skips the pay screen: the order
        // is stored already as "3" and the result screen opens.
        EntryPatInfoActivity free = entry(doctor("800002"));
        describe(free, "血糖偏高，想咨询饮食和用药的注意事项");
        free.findViewById(R.id.rbNoSeeDoc).performClick();
        tap(root(free), "下一步");
        ResultPayActivity result = follow(free, ResultPayActivity.class);
        assertEquals("3", standIn.last("orders").getString("orStatus"));
        result.findViewById(R.id.tv_confirm).performClick();
        // The result screen's button starts the chat with the new order's id and type 3.
        Intent chat = started(result, TencentChatActivity.class);
        assertEquals(standIn.last("orders").getString("idOrder"), chat.getStringExtra("idOrder"));
        assertEquals(3, chat.getIntExtra("type", 0));
    }

    @Test
    public void withoutADoctorOneIsChosenAmongTheFollowedFirstOrSearched() {
        // Marks doctor 800002 as followed by the patient, so the chooser lists that doctor first.
        JSONObject follow = new JSONObject();
        follow.put("idPatient", "910004");
        follow.put("idDoctorAccount", "800002");
        state.table("follows").add(follow);
        // Opened with no Intent, so the form has no doctor and "下一步" leads to the chooser instead.
        EntryPatInfoActivity entry = Screens.open(EntryPatInfoActivity.class, null);
        describe(entry, "最近血压波动，想请医生看看用药是否需要调整");
        entry.findViewById(R.id.rbNoSeeDoc).performClick();
        tap(root(entry), "下一步");
        ChooseDocActivity choose = follow(entry, ChooseDocActivity.class);
        awaitShown(root(choose), "刘芳");
        RecyclerView doctors = choose.findViewById(R.id.recyclerView);
        // Four doctors are expected: the followed one at position 0, then the others.
        StandInRule.idleUntil(() -> doctors.getAdapter().getItemCount() == 4);
        assertEquals("刘芳", ((TextView) doctors.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        tap(root(choose), "确定");
        // Confirming without a selection is refused with a toast.
        assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());

        tap(root(choose), "搜索医生");
        ConsultSearchDocActivity search = follow(choose, ConsultSearchDocActivity.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("心律");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first keyword finds a doctor whose service shows "未开通"; the second finds doctor
        // 800001 with the ¥12.50 price used in the first test.
        awaitShown(root(search), "周强", "未开通");
        keyword.setText("陈");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitShown(root(search), "陈明", "¥12.50");
        tap(root(search), "陈明");
        tap(root(search), "确定");
        ConsultPayActivity pay = follow(search, ConsultPayActivity.class);
        awaitShown(root(pay), "图文咨询", "¥12.50", "陈明");
        // Choosing from search creates the order for 800001 and opens its pay screen.
        assertEquals("800001", standIn.last("orders").getJSONObject("doctorInfos").getString("idDoctorAccount"));

        // The chooser is still alive behind the search screen, so a second order can be made
        // there; the followed doctor's order goes straight to the result screen, and form, search
        // and chooser all finish.
        tap(root(choose), "刘芳");
        tap(root(choose), "确定");
        Intent result = started(choose, ResultPayActivity.class);
        assertEquals(standIn.last("orders").getString("idOrder"), result.getStringExtra("idOrder"));
        assertEquals("800002", standIn.last("orders").getJSONObject("doctorInfos").getString("idDoctorAccount"));
        assertTrue(entry.isFinishing() && search.isFinishing() && choose.isFinishing());
    }

    /** The slots dialog of the doctor's phone service, on the day after tomorrow's slots when later. */
    public static Dialog slots(DocDetailsActivity page, boolean later) {
        // The click is repeated on each try until a dialog shows, since a single click before the
        // page's data is ready may open nothing.
        StandInRule.idleUntil(() -> {
            page.findViewById(R.id.ll_phone).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog slots = ShadowDialog.getLatestDialog();
        // Slots are labelled by day as yyyy.MM.dd; later picks today plus two days, otherwise
        // today plus one.
        String day = LocalDate.now().plusDays(later ? 2 : 1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        awaitShown(slots.getWindow().getDecorView(), day);
        tap(slots.getWindow().getDecorView(), day);
        return slots;
    }

    /** Books the slot of tomorrow (filling the form) and opens the pay screen the form starts. */
    public static TelePhonePayActivity book(DocDetailsActivity page, String slot) {
        // Works on the latest dialog, so slots must have opened it just before; the slot's day is
        // whatever slots tapped.
        Dialog slots = ShadowDialog.getLatestDialog();
        awaitShown(slots.getWindow().getDecorView(), slot);
        tap(slots.getWindow().getDecorView(), slot);
        tap(slots.getWindow().getDecorView(), "下一步");
        TelephoneFromActivity form = follow(page, TelephoneFromActivity.class);
        describe(form, "血压偏高想电话咨询");
        tap(root(form), "下一步");
        return follow(form, TelePhonePayActivity.class);
    }

    @Test
    public void aPhoneConsultationBooksAFreeSlot() {
        DocDetailsActivity page = doctor("800001");
        Dialog slots = slots(page, false);
        // "下一步" with no slot chosen is refused with a toast.
        tap(slots.getWindow().getDecorView(), "下一步");
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
        TelePhonePayActivity pay = book(page, "09:00-09:30");
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        awaitShown(root(pay), "电话咨询", "¥ 30.00", "陈明", tomorrow + " 09:00-09:30");
        JSONObject order = standIn.last("orders");
        // The first booking is unpaid, for good 710001, at 30.0.
        assertEquals("1 710001 30.0", order.getString("orStatus") + " " + order.getJSONArray("goodInfos").getJSONObject(0).getString("idGood")
                + " " + order.getFloatValue("totalFee"));

        page = doctor("800001");
        slots = slots(page, false);
        // The slot booked above is tapped again but "下一步" is still refused, so a booked slot can
        // no longer be chosen; the next free slot becomes good 710002.
        tap(slots.getWindow().getDecorView(), "09:00-09:30");
        tap(slots.getWindow().getDecorView(), "下一步");
        assertEquals("请选择时间段", ShadowToast.getTextOfLatestToast());
        book(page, "09:30-10:00");
        assertEquals("710002", standIn.last("orders").getJSONArray("goodInfos").getJSONObject(0).getString("idGood"));
    }

    /** WeChat answers a payment: its response reaches the app's WXPayEntryActivity the way WeChat sends it. */
    public static void weChatAnswers(int errCode, String prepayId) {
        Context app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The response is packed into a Bundle as WeChat's SDK would, with its token key,
        // addressed to the app's WXPayEntryActivity.
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The wrapped context reports WeChat's package name, so the message arrives as if WeChat
        // had sent it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Robolectric only records the started activity on the application; the entry activity is
        // built from that Intent and run so it can handle the response.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf((Application) app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays with WeChat on the pay screen: returns once the server's pay parameters reached WeChat's SDK. */
    public static void payWithWeChat(Activity pay) {
        // Counts the SDK's earlier "sendReq" logs first, so the wait below needs a new request and
        // is not satisfied by an earlier payment's log.
        long before = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(log -> log.msg.startsWith("sendReq")).count();
        tap(root(pay), "微信支付");
        tap(root(pay), "确认支付");
        StandInRule.idleUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.startsWith("sendReq")).count() > before);
    }

    @Test
    public void payingLeavesAnOrderUnpaidUntilWeChatReportsItPaid() {
        DocDetailsActivity page = doctor("800001");
        // The day after tomorrow is used with slot 14:00-14:30.
        slots(page, true);
        TelePhonePayActivity pay = book(page, "14:00-14:30");
        JSONObject order = standIn.last("orders");
        // Confirming before choosing a payment method is refused with a toast.
        tap(root(pay), "确认支付");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payWithWeChat(pay);
        // Errors -1 and -2 give the failure and cancel toasts; the pay screen stays open and the
        // order stays unpaid ("1").
        weChatAnswers(-1, order.getString("prepayId"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        weChatAnswers(-2, order.getString("prepayId"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals("1", order.getString("orStatus"));

        // order is the server's own stored row, so this marks it paid on the server before WeChat
        // reports success with errCode 0.
        order.put("orStatus", "3");
        weChatAnswers(0, order.getString("prepayId"));
        ResultPayActivity result = follow(pay, ResultPayActivity.class);
        awaitShown(root(result), "支付成功！医生将在预约时间段与您进行电话交流，请保持电话畅通。");
        // Success opens the result screen and finishes both the pay screen and the doctor's page.
        assertTrue(pay.isFinishing() && page.isFinishing());

        EntryPatInfoActivity entry = entry(doctor("800001"));
        describe(entry, "头晕两周，早上血压偏高，服药后仍不稳定");
        entry.findViewById(R.id.rbNoSeeDoc).performClick();
        tap(root(entry), "下一步");
        ConsultPayActivity consultPay = follow(entry, ConsultPayActivity.class);
        payWithWeChat(consultPay);
        // Cancelling an image-text payment closes its pay screen and the form, while the order
        // stays unpaid.
        weChatAnswers(-2, standIn.last("orders").getString("prepayId"));
        assertTrue(consultPay.isFinishing() && entry.isFinishing());
        assertEquals("1", standIn.last("orders").getString("orStatus"));
    }

    @Test
    public void theDescriptionOfAConsultationShowsItsSignsAndPhotos() throws Exception {
        EntryPatInfoActivity entry = entry(doctor("800001"));
        describe(entry, "头晕两周，早上血压偏高，服药后仍不稳定");
        photo(entry, "photo 1");
        entry.findViewById(R.id.rbSeeDoc).performClick();
        entry.findViewById(R.id.llLastDate).performClick();
        awaitShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一个月内");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一个月内");
        entry.findViewById(R.id.llDisease).performClick();
        Intent pick = started(entry, SelectDiseaseActivity.class);
        SelectDiseaseActivity diseases = Screens.open(SelectDiseaseActivity.class, pick);
        // "不确定" as disease is shown on the description screen as "尚未确诊".
        tap(root(diseases), "不确定");
        shadowOf(entry).receiveResult(pick, shadowOf(diseases).getResultCode(), shadowOf(diseases).getResultIntent());
        tap(root(entry), "下一步");
        // Only checks that the pay screen was started; the order is then opened from the server's
        // latest row.
        started(entry, ConsultPayActivity.class);

        ConsultOrderActivity order = Screens.open(ConsultOrderActivity.class,
                new Intent().putExtra("idOrder", standIn.last("orders").getString("idOrder")));
        awaitShown(root(order), "待付款", "图文咨询", "陈明", "去支付", "取消订单");
        tap(root(order), "查看咨询信息");
        DescribeActivity describe = follow(order, DescribeActivity.class);
        String bod = ((TextView) entry.findViewById(R.id.tv_bod)).getText().toString();
        // Age is the count of whole years from the shown birthday to today, so a birthday not yet
        // reached this year counts one year less.
        int age = Period.between(LocalDate.parse(bod), LocalDate.now()).getYears();
        awaitShown(root(describe), "赵六  女  " + age + "岁  138****0004", "150/95", "头晕两周，早上血压偏高，服药后仍不稳定", "是", "一个月内", "尚未确诊");
        RecyclerView photos = describe.findViewById(R.id.rl_photo);
        assertEquals(standIn.last("orders").getJSONArray("picurl"), ((ShowPhotoAdapter) photos.getAdapter()).getListPath());
    }

    @Test
    public void theFormRefusesUnfitAnswersAndADeclinedDraftIsDropped() {
        DocDetailsActivity page = doctor("800001");
        EntryPatInfoActivity entry = entry(page);
        // Each row is high pressure, description and expected toast: 90 is not above the low 95,
        // English text is rejected, and a valid form still needs the visit choice.
        String[][] answers = {{"90", "头晕两周，早上血压偏高", "高压值不能小于或等于低压值"},
                {"150", "dizzy for two weeks", "您输入的内容不合适，请输入有效信息"},
                {"150", "头晕两周，早上血压偏高", "您选择是否到线下医院就诊过"}};
        for (String[] answer : answers) {
            describe(entry, answer[1]);
            type(entry, R.id.et_highPressure, answer[0]);
            tap(root(entry), "下一步");
            assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
        }
        entry.findViewById(R.id.rbSeeDoc).performClick();
        tap(root(entry), "下一步");
        assertEquals("您选择上次就诊时间", ShadowToast.getTextOfLatestToast());
        entry.findViewById(R.id.llLastDate).performClick();
        awaitShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "半年内");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "半年内");
        tap(root(entry), "下一步");
        assertEquals("您选择确诊疾病", ShadowToast.getTextOfLatestToast());
        // The table must still hold two rows, so none of the refused taps may add an order.
        assertEquals(2, state.table("orders").size());

        entry.onBackPressed();
        EntryPatInfoActivity again = entry(page);
        idle(1);
        // Declining the restore leaves an empty description.
        answer("是否恢复上次编辑内容？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", ((TextView) again.findViewById(R.id.et_describe)).getText().toString());
        again.onBackPressed();
        EntryPatInfoActivity third = entry(page);
        idle(1);
        // After leaving the empty form, a third opening shows no restore dialog: the declined
        // draft is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) third.findViewById(R.id.et_describe)).getText().toString());
    }
}

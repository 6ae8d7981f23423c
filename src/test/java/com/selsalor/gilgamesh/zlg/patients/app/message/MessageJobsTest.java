/*
 * Tests of the messages tab, run under AppTestRunner: each test logs in, opens MainActivity2 and
 * drives its views, while the rule's server state supplies notices, orders and chat rows. page
 * switches the tab to one of its three child pages by clicking the matching header view, then
 * returns the view of the child fragment that matches: MessageImFragment for index 2, otherwise a
 * MessagesFragment whose "type" argument is "sys" or "order". Unread counts are read from
 * DefaultMsgReceiver's static sysMsgNum and orderMsgNum, so tests wait on them with
 * StandInRule.idleUntil before checking the badge and dots. consultations is public static so it
 * can seed the same orders and chat into any State before a screen opens.
 */
package com.selsalor.gilgamesh.zlg.patients.app.message;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.row;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.started;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.MessageFragment2;
import com.selsalor.gilgamesh.zlg.patients.app.goods.activity.GoodsDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessageImFragment;
import com.selsalor.gilgamesh.zlg.patients.app.message.fragment.MessagesFragment;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsutationTheOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.recipe.activity.RecipeDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseWebViewActivity;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.service.DefaultMsgReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * The messages tab (notices, consultations) and the push counts.
 */
@RunWith(AppTestRunner.class)
public class MessageJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void setUp() {
        // Both permissions are granted before any screen opens, so code that checks them at start
        // finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The main screen of the logged-in patient, on its messages tab. */
    private static MainActivity2 messagesTab(String phone) {
        // Logging in comes before opening MainActivity2 so the screen starts with a session; the
        // click on ll_two then switches to the messages tab, which also clears the badge.
        StandInRule.logIn(phone, "abc123");
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        main.findViewById(R.id.ll_two).performClick();
        return main;
    }

    /** Shows the messages tab's page (0 system notices, 1 order notices, 2 consultations): its view. */
    static View page(MainActivity2 main, int index) {
        MessageFragment2 tab = Screens.fragment(main, MessageFragment2.class);
        // The index picks the header view from a fixed array ordered sys, order, im, so only 0 to
        // 2 work; any other index throws ArrayIndexOutOfBoundsException before any fragment is
        // searched.
        tab.getView().findViewById(new int[]{R.id.tv_sysMsg, R.id.tv_orderMsg, R.id.tv_imMsg}[index]).performClick();
        // The child fragment manager can hold several pages at once, so the loop matches by class
        // and, for MessagesFragment, by the "type" argument: index 1 looks for "order".
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // The ternary reads the two-element string array only when index is not 2, so index 2
            // never indexes past its end.
            if (index == 2 ? page instanceof MessageImFragment
                    : page instanceof MessagesFragment && new String[]{"sys", "order"}[index].equals(page.getArguments().getString("type"))) {
                return page.getView();
            }
        }
        // Reached when no child fragment matched after the click, failing the test with the index
        // asked for.
        throw new AssertionError("no page " + index);
    }

    /**
     * 赵六's image-text consultations: 960101 with 陈明 paid, 960102 with 刘芳 done, 960103 with 周强
     * done and evaluated, 960104 unpaid; and the chat of 960101 kept by the server (consultation
     * card, the doctor's answer and report link, the patient's text).
     */
    public static void consultations(State state) {
        // Each row holds idOrder, orStatus, fgEvaluated, the doctor's account id and the order
        // time in epoch milliseconds. For example, the second row yields order 960102 with status
        // "5" and fgEvaluated "0", the order the evaluation test later gets back from the "待评价"
        // row.
        String[][] orders = {{"960101", "3", "0", "800001", "1764640200000"}, {"960102", "5", "0", "800002", "1763600000000"},
                {"960103", "5", "1", "800003", "1762740000000"}, {"960104", "1", "0", "800001", "1764000000000"}};
        for (String[] o : orders) {
            // The doctor must already exist in the "doctors" table: its nmEmp, title, department
            // and organization are copied into the order, and a missing doctor makes doctor.get
            // throw NullPointerException.
            JSONObject doctor = state.find("doctors", "idDoctorAccount", o[3]);
            // Positional %n$s lets one argument fill several places: %1$s is used for idOrder, for
            // noOrder after "NO" and for the goods id after "9", and %3$s sets fgEvaluated on both
            // the order and its goods. The keys are unquoted and the strings single-quoted, which
            // fastjson's parser accepts.
            state.table("orders").add(JSON.parseObject(String.format("{idOrder:'%1$s',noOrder:'NO%1$s',idPatient:'910004',"
                    + "orStatus:'%2$s',fgEvaluated:'%3$s',dtmOr:%5$s,totalFee:20.0,cdTypePay:'wxPay',doctorInfos:{idDoctorAccount:'%4$s',"
                    + "nmDoctor:'%6$s',nmTitle:'%7$s',nmDeptSecond:'%8$s',nmOrg:'%9$s'},goodInfos:[{idOrderGoods:'9%1$s',idOrder:'%1$s',"
                    + "noGoods:'1',cdTypeGoods:'1',totalPrice:20.0,uintPrice:20.0,fgEvaluated:'%3$s',dtmCrt:%5$s,snapshotVO:{nmSku:'图文咨询'}}]}",
                    o[0], o[1], o[2], o[3], o[4], doctor.get("nmEmp"), doctor.get("nmTitle"), doctor.get("nmDeptSecond"), doctor.get("nmOrg"))));
        }
        // The first character of each entry marks the sender, P for patient and D for doctor; the
        // rest is one or more message elements separated by commas, wrapped in brackets below to
        // form the content array. The last entry holds two elements: a text and an empty custom
        // element that carries only the order id in Ext.
        String[] chat = {"P{MsgType:'TIMCustomElem',MsgContent:{Data:'{\"msgId\":3005,\"idOrder\":\"960101\",\"info\":\"赵六 女 41岁\","
                + "\"complain\":\"头晕两周，血压偏高\",\"lastMedDesc\":\"2025-11-20\",\"medDiag\":\"原发性高血压\"}',Desc:'[咨询信息]',Ext:'960101'}}",
                "D{MsgType:'TIMTextElem',MsgContent:{Text:'您好，我是陈明医生，已看到您的咨询。'}}",
                "D{MsgType:'TIMCustomElem',MsgContent:{Data:'{\"msgId\":2001,\"reportName\":\"血压评估报告\",\"reportUrl\":"
                + "\"https://portal.clinic.example/report/960101.html\"}',Desc:'[报告]',Ext:'960101'}}",
                "P{MsgType:'TIMTextElem',MsgContent:{Text:'好的，谢谢医生'}},{MsgType:'TIMCustomElem',MsgContent:{Data:'',Desc:'',Ext:'960101'}}"};
        // msgord counts up from 1 and time steps by 60000 ms from a fixed base, so the chat is
        // ordered the same way by either field.
        for (int i = 0; i < chat.length; i++) {
            boolean patient = chat[i].charAt(0) == 'P';
            JSONObject message = JSON.parseObject(String.format("{idorder:'960101',msgord:'%d',time:%d}", i + 1, 1764640800000L + i * 60000));
            // Sender and receiver ids swap with the side marker, so every message runs between the
            // same two accounts.
            message.put("fuid", patient ? "P_PRO_900004" : "D_PRO_800001");
            message.put("tuid", patient ? "D_PRO_800001" : "P_PRO_900004");
            // substring(1) drops the side marker before the elements are parsed as a JSON array.
            message.put("content", JSON.parseArray("[" + chat[i].substring(1) + "]"));
            state.table("imMessages").add(message);
        }
    }

    private static View dot(View page, String title) {
        // Finds the unread marker inside the row that Screens.row locates by its title text.
        return row(page, title).findViewById(R.id.v_dot);
    }

    @Test
    public void theNoticesNewAndOlderAreShownDeletedAndOpened() {
        // Logs in and opens the main screen without switching tabs, so the counts checked next
        // come from start-up alone.
        StandInRule.logIn("13800000004", "abc123");
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        View badge = main.findViewById(R.id.tv_msgNum);
        // the new notices are counted at start; the tab's pages fetch them only when it shows
        StandInRule.idleUntil(() -> DefaultMsgReceiver.sysMsgNum == 2 && DefaultMsgReceiver.orderMsgNum == 2);
        // With nonzero counts the badge and the system-notice dot are visible before the messages
        // tab has ever been shown.
        assertEquals(View.VISIBLE, badge.getVisibility());
        View sysDot = Screens.fragment(main, MessageFragment2.class).getView().findViewById(R.id.v_sysDot);
        assertEquals(View.VISIBLE, sysDot.getVisibility());
        main.findViewById(R.id.ll_two).performClick();
        // Opening the tab hides the badge and the dot at once, before any page has been fetched.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(View.INVISIBLE, sysDot.getVisibility());

        View sys = page(main, 0);
        awaitShown(sys, "用药提醒", "该服用苯磺酸氨氯地平片了", "血压预警", "测得血压 165/102 mmHg\n请及时就医");
        // A new notice shows its dot until tapped; tapping the warning clears the dot and starts
        // nothing, while the reminder opens BaseWebViewActivity with its link in the "url" extra.
        assertEquals(View.VISIBLE, dot(sys, "血压预警").getVisibility());
        tap(sys, "血压预警");
        assertEquals(View.GONE, dot(sys, "血压预警").getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(sys, "用药提醒");
        assertEquals("https://portal.clinic.example/wx/medic/notice?uuid=d8a3f4e5b6c7",
                started(main, BaseWebViewActivity.class).getStringExtra("url"));

        // the 10 latest read ones follow the new ones, the next page comes at the list's end
        RecyclerView list = sys.findViewById(R.id.recyclerView);
        // 2 new notices plus 10 read ones plus one more adapter item gives 13, so position 12 is
        // the last item.
        StandInRule.idleUntil(() -> list.getAdapter().getItemCount() == 2 + 10 + 1);
        // Scrolling to the last position is what brings in the next page of notices.
        list.scrollToPosition(12);
        awaitShown(sys, "健康周报 第1期", "健康周报 第2期");
        assertEquals(View.GONE, dot(sys, "健康周报 第1期").getVisibility());
        // A long click opens a confirm dialog, and its positive button deletes the notice on the
        // server.
        row(sys, "健康周报 第2期").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(standIn.server.state.find("notices", "id", "880002"));
        // After the deletion the list shows issue 3 beside issue 1, and issue 2 is gone.
        awaitShown(sys, "健康周报 第1期", "健康周报 第3期");
        assertFalse(shows(sys, "健康周报 第2期"));

        // once the order notices were shown too, nothing is unread: a new start shows no badge
        awaitShown(page(main, 1), "图文咨询已回复");
        // A second MainActivity2 recounts from the server; both counts reach zero because both
        // notice pages have now been shown.
        MainActivity2 again = Screens.open(MainActivity2.class, null);
        StandInRule.idleUntil(() -> DefaultMsgReceiver.sysMsgNum == 0 && DefaultMsgReceiver.orderMsgNum == 0);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_msgNum).getVisibility());
    }

    @Test
    public void anOrderNoticeOpensTheOrderPrescriptionOrGoodsItNames() {
        MainActivity2 main = messagesTab("13800000004");
        View orders = page(main, 1);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Each entry gives a notice title, the activity its tap must start and the "idOrder" extra
        // it must carry; the prescription notice passes its prescription number in that same
        // extra, and a null class means the tap starts nothing.
        Object[][] notices = {{"图文咨询已回复", ConsultOrderActivity.class, "960101"},
                {"会诊已安排", ConsutationTheOrderActivity.class, "960201"},
                {"电话咨询预约成功", TelephoneOrderActivity.class, "960402"},
                {"商品已发货", GoodsDetailsActivity.class, "960301"},
                {"处方待支付", RecipeDetailsActivity.class, "RX20250301001"},
                {"电话咨询已取消", null, null}};
        for (int i = 0; i < notices.length; i++) {
            // Each row is scrolled into view first, because the list only lays out visible rows
            // and awaitShown and tap look among laid-out views.
            list.scrollToPosition(i);
            awaitShown(orders, (String) notices[i][0]);
            tap(orders, (String) notices[i][0]);
            if (notices[i][1] == null) {
                assertNull(shadowOf(main).getNextStartedActivity());
            } else {
                // The cast is unchecked because the table is Object[][].
                @SuppressWarnings("unchecked")
                Intent intent = started(main, (Class<? extends Activity>) notices[i][1]);
                assertEquals(notices[i][2], intent.getStringExtra("idOrder"));
            }
        }
    }

    @Test
    public void theConsultationsAreListedAndOneDoneIsEvaluated() {
        consultations(standIn.server.state);
        // a first page of newer phone consultations, none of which the list keeps
        for (int i = 0; i < 10; i++) {
            // The ids run 960300 to 960309; these are goods type '2' orders, paid and dated after
            // the seeded consultations.
            standIn.server.state.table("orders").add(JSON.parseObject("{idOrder:'96030" + i + "',idPatient:'910004',orStatus:'3',"
                    + "dtmOr:1765000000000,goodInfos:[{cdTypeGoods:'2'}]}"));
        }
        MainActivity2 main = messagesTab("13800000004");
        View list = page(main, 2);
        awaitShown(list, "陈明", "主任医师 | 心血管内科", "刘芳", "待评价", "周强", "已评价");
        // One adapter item is subtracted, leaving exactly three consultation rows.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1);
        tap(list, "已评价");
        // The row already evaluated starts nothing; the row awaiting evaluation opens
        // EvaluateActivity with the order detail serialized in "allDetailVo".
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(list, "待评价");
        OrderDetailVo order = (OrderDetailVo) started(main, EvaluateActivity.class).getSerializableExtra("allDetailVo");
        assertEquals("960102", order.orderInfo.idOrder);
        assertEquals("刘芳", order.doctorInfos.nmDoctor);
    }

    @Test
    public void pushedNoticesAreCountedOnTheBadgeAndTheTabs() {
        StandInRule.logIn("13800000004", "abc123");
        MainActivity2 main = Screens.open(MainActivity2.class, null);
        // Waits on the order count alone; the system count is only read later as a baseline.
        StandInRule.idleUntil(() -> DefaultMsgReceiver.orderMsgNum == 2);
        View badge = main.findViewById(R.id.tv_msgNum);
        View orderDot = Screens.fragment(main, MessageFragment2.class).getView().findViewById(R.id.v_orderDot);
        assertEquals(View.VISIBLE, orderDot.getVisibility());
        main.findViewById(R.id.ll_two).performClick();
        // Showing the order page clears the order dot; switching back through ll_one leaves the
        // badge hidden until a new push arrives.
        page(main, 1);
        assertEquals(View.INVISIBLE, orderDot.getVisibility());
        main.findViewById(R.id.ll_one).performClick();
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // The system count is saved because the empty push below adds to it, and the check is
        // relative.
        int sys = DefaultMsgReceiver.sysMsgNum;
        // A push with msgType "order" raises orderMsgNum from 2 to 3 and makes the badge and the
        // order dot visible again.
        push("{\"msgType\":\"order\"}");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, orderDot.getVisibility());
        // A push without msgType leaves the order count at 3 and adds one to the system count.
        push("{}");
        assertEquals(3, DefaultMsgReceiver.orderMsgNum);
        assertEquals(sys + 1, DefaultMsgReceiver.sysMsgNum);
    }

    /** JPush's broadcast of a received notification with its extras. */
    private static void push(String extras) {
        // Sends the broadcast DefaultMsgReceiver listens for, with the extras JSON string; idling
        // the main looper delivers it before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DefaultMsgReceiver.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(DefaultMsgReceiver.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

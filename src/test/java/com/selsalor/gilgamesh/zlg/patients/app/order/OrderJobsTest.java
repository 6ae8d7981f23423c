/*
 * Tests of the order screens: the tabbed OrderListActivity, the detail activity for each kind of
 * order, payment, cancel, delete and evaluation. setUp keeps the server State and logs in before
 * each test; tests then edit its JSONObject rows directly to move orders between statuses, and a
 * screen shows the change only once it fetches again. phoneOrder books a phone consultation
 * through ConsultJobsTest's helpers and returns the newest order row, and paid marks such a row
 * paid with a call time. awaitRows renders a list page's laid-out rows as text and retries until
 * it matches, which is why the class runs on a tall 1600dp screen: more rows get laid out as
 * children at once.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order;

import static com.selsalor.gilgamesh.zlg.patients.Screens.answer;
import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.book;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.describe;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.doctor;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.entry;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.payWithWeChat;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.slots;
import static com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.consultation.ConsultationDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.activity.consultation.payforsuccess.ConsultationPayToCompleteActivity;
import com.selsalor.gilgamesh.zlg.patients.app.goods.activity.GoodsDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsutationTheOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.OrderListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultationPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ResultPayActivity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * Orders: the list by state with details, cancel, delete and confirm; remote
 * consultation orders; evaluation.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();
    /**
     * Set from the rule's server in setUp, so every test edits the same rows the app reads.
     */
    private State state;

    @Before
    public void setUp() {
        state = standIn.server.state;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        StandInRule.logIn("13800000004", "abc123");
    }

    /** A phone consultation of 陈明 booked tomorrow in the slot, unpaid; its order row. */
    private JSONObject phoneOrder(String slot) {
        // Opens the doctor page for account 800001, loads its slots and books the given slot;
        // standIn.last then returns the order row just created.
        DocDetailsActivity page = doctor("800001");
        slots(page, false);
        book(page, slot);
        return standIn.last("orders");
    }

    /** The order is paid, and the doctor has called for the minutes given (none: "0"). */
    private static void paid(JSONObject order, String callTime) {
        // Status "3" is the paid state; the call time is written to both the goods row and its
        // snapshotVO so the two copies agree.
        order.put("orStatus", "3");
        JSONObject goods = order.getJSONArray("goodInfos").getJSONObject(0);
        goods.put("callTime", callTime);
        goods.getJSONObject("snapshotVO").put("callTime", callTime);
    }

    private static RecyclerView page(OrderListActivity list, int page) {
        ViewPager pager = list.findViewById(R.id.vp_order);
        // Page 0 lists all orders, 1 unpaid and 2 paid, matching the tabs tapped in the tests; the
        // fragment comes from the pager adapter's getItem.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerView);
    }

    /** Waits until the list page shows the rows "name state [button]", top down, joined by "|". */
    private static void awaitRows(OrderListActivity list, int page, String rows) {
        // The builder lives outside the lambda so the last text seen can be reported when waiting
        // fails.
        StringBuilder shown = new StringBuilder();
        try {
            StandInRule.idleUntil(() -> {
                RecyclerView view = page(list, page);
                // Cleared on each attempt, so the check sees only the current rows.
                shown.setLength(0);
                if (view == null) {
                    return false;
                }
                // Asks for a fresh layout so the children follow the adapter's latest data on the
                // next pass.
                view.requestLayout();
                for (int i = 0; i < view.getChildCount(); i++) {
                    View row = view.getChildAt(i);
                    // Children without a tv_name view are skipped.
                    if (row.findViewById(R.id.tv_name) != null) {
                        TextView pay = row.findViewById(R.id.tv_pay);
                        // Each row becomes "name state", plus " button text" only while tv_pay is
                        // visible, and rows are joined by "|", for example "电话咨询 已付款 确认完成服务|电话咨询
                        // 待付款 去支付".
                        shown.append(shown.length() == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.tv_name)).getText())
                                .append(' ').append(((TextView) row.findViewById(R.id.tv_state)).getText())
                                .append(pay.getVisibility() == View.VISIBLE ? " " + pay.getText() : "");
                    }
                }
                return rows.contentEquals(shown);
            });
        } catch (AssertionError e) {
            // Wraps the timeout so the failure shows the rows actually on screen.
            throw new AssertionError("rows: " + shown, e);
        }
    }

    @Test
    public void ordersAreListedByStateAndCancelledDeletedOrConfirmedDone() {
        // Marks goods order 960301 paid, so it joins the paid tab beside the called phone order.
        state.find("orders", "idOrder", "960301").put("orStatus", "3");
        JSONObject unpaid = phoneOrder("09:00-09:30");
        JSONObject called = phoneOrder("09:30-10:00");
        // Only the second booking is paid with 15 minutes called, so it lists first with the
        // "确认完成服务" button, and the first stays unpaid.
        paid(called, "15");
        OrderListActivity list = Screens.open(OrderListActivity.class, null);
        awaitRows(list, 0, "电话咨询 已付款 确认完成服务|电话咨询 待付款 去支付|上臂式电子血压计 已付款|远程会诊 待付款 去支付");
        tap(root(list), "待付款");
        awaitRows(list, 1, "电话咨询 待付款 去支付|远程会诊 待付款 去支付");
        tap(root(list), "已付款");
        awaitRows(list, 2, "电话咨询 已付款 确认完成服务|上臂式电子血压计 已付款");

        // The top row of the paid tab is the called phone order: answering the dialog negatively
        // keeps status "3", answering positively moves it to "5" and the row leaves the paid tab.
        page(list, 2).getChildAt(0).findViewById(R.id.tv_pay).performClick();
        answer("确定已完成电话咨询服务？", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("3", called.getString("orStatus"));
        page(list, 2).getChildAt(0).findViewById(R.id.tv_pay).performClick();
        answer("确定已完成电话咨询服务？", DialogInterface.BUTTON_POSITIVE);
        awaitRows(list, 2, "上臂式电子血压计 已付款");
        assertEquals("5", called.getString("orStatus"));

        tap(root(list), "全部");
        // Row 1 of the full list is the unpaid phone order; cancelling it finishes the detail
        // screen, and the list refetches and shows it as cancelled.
        page(list, 0).getChildAt(1).performClick();
        TelephoneOrderActivity details = follow(list, TelephoneOrderActivity.class);
        awaitShown(root(details), "待付款", "电话咨询", "陈明", "待通话", "¥ 30.00", "去支付", "取消订单");
        tap(root(details), "取消订单");
        answer("取消后无法恢复，确定要取消该订单吗？", DialogInterface.BUTTON_POSITIVE);
        StandInRule.idleUntil(details::isFinishing);
        awaitRows(list, 0, "电话咨询 已完成 再次购买|电话咨询 已取消 再次购买|上臂式电子血压计 已付款|远程会诊 待付款 去支付");

        // Deleting the cancelled order removes its row from the server as well as from the list.
        page(list, 0).getChildAt(1).performClick();
        details = follow(list, TelephoneOrderActivity.class);
        awaitShown(root(details), "已取消", "删除订单", "再次咨询");
        tap(root(details), "删除订单");
        answer("删除后无法恢复，确定要删除该订单吗？", DialogInterface.BUTTON_POSITIVE);
        awaitRows(list, 0, "电话咨询 已完成 再次购买|上臂式电子血压计 已付款|远程会诊 待付款 去支付");
        assertNull(state.find("orders", "idOrder", unpaid.getString("idOrder")));

        // Once the deleted row is gone, row 1 is the goods order, which opens GoodsDetailsActivity
        // with its address and shipment.
        page(list, 0).getChildAt(1).performClick();
        GoodsDetailsActivity goods = follow(list, GoodsDetailsActivity.class);
        awaitShown(root(goods), "已付款", "上臂式电子血压计", "X 1", "赵六", "浙江省杭州市西湖区文三路100号", "已发货", "顺丰速运", "SF1234567890");
    }

    @Test
    public void aRemoteConsultationOrderShowsItsConsultationAndIsPaid() {
        OrderListActivity list = Screens.open(OrderListActivity.class, null);
        // Without extra setup the list holds the seeded goods order and remote consultation
        // 960201, both unpaid.
        awaitRows(list, 0, "上臂式电子血压计 待付款|远程会诊 待付款 去支付");
        page(list, 0).getChildAt(1).performClick();
        ConsutationTheOrderActivity order = follow(list, ConsutationTheOrderActivity.class);
        awaitShown(root(order), "待付款", "远程会诊", "陈明", "主任医师 | 心血管内科", "市第一人民医院", "NO1764547200000960201", "去支付");
        tap(root(order), "查看咨询信息");
        ConsultationDetailsActivity consultation = follow(order, ConsultationDetailsActivity.class);
        // The expected time is the epoch value rendered in the JVM's default zone with the
        // screen's pattern, so the check holds in any time zone.
        String expected = LocalDateTime.ofInstant(Instant.ofEpochMilli(1765162800000L), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm"));
        awaitShown(root(consultation), "赵六 (女, 41岁)", "原发性高血压", "血压控制不佳，申请多学科会诊", expected, "陈明",
                "200元", "待付款", "王建国", "副主任医师 | 肾内科");
        // No conclusion is shown before the consultation is done, and one attached photo is
        // listed.
        assertFalse(shows(root(consultation), "会诊结论"));
        assertEquals(1, ((RecyclerView) consultation.findViewById(R.id.rl_photo)).getAdapter().getItemCount());

        tap(root(order), "去支付");
        ConsultationPayActivity pay = follow(order, ConsultationPayActivity.class);
        awaitShown(root(pay), "远程会诊", "¥ 200.00");
        // The payment screen names the service and the 200.00 amount but not the doctor.
        assertFalse(shows(root(pay), "陈明"));
        payWithWeChat(pay);
        JSONObject row = state.find("orders", "idOrder", "960201");
        // An answer of -2 leaves the payment screen open; once the row is marked paid, an answer
        // of 0 leads to the completion page.
        weChatAnswers(-2, row.getString("prepayId"));
        assertFalse(pay.isFinishing());
        row.put("orStatus", "3");
        weChatAnswers(0, row.getString("prepayId"));
        tap(root(follow(pay, ConsultationPayToCompleteActivity.class)), "完成");
        // Tapping "完成" there also finishes the order screen that started the payment.
        assertTrue(order.isFinishing());

        JSONObject done = row.getJSONObject("consultation");
        // Status "7", a conclusion text and an attachment are set on the consultation, and
        // reopening the details screen shows the conclusion.
        done.getJSONObject("ConsDetail").put("statCons", "7");
        done.put("ConsSum", "建议调整降压方案，三个月后复查");
        done.put("ConsSumAppendix", JSONArray.parseArray("[{\"idAtta\": \"cons/980001-sum.jpg\"}]"));
        consultation = Screens.open(ConsultationDetailsActivity.class, new Intent().putExtra("idOrder", "960201"));
        awaitShown(root(consultation), "已付款", "会诊结论", "建议调整降压方案，三个月后复查");
    }

    @Test
    public void aDoneConsultationIsEvaluatedAndTheDoctorsPageShowsIt() {
        Screens.open(MainActivity2.class, null);
        // The main screen is opened first, and the test waits until BaseApplication.deviceId is
        // set before booking.
        StandInRule.idleUntil(() -> BaseApplication.deviceId != null);
        JSONObject row = phoneOrder("09:00-09:30");
        paid(row, "12");
        // The row is paid with 12 minutes called and then set to "5", so the detail screen shows
        // it done with "12分钟" and the evaluate button.
        row.put("orStatus", "5");
        TelephoneOrderActivity order = Screens.open(TelephoneOrderActivity.class, new Intent().putExtra("idOrder", row.getString("idOrder")));
        awaitShown(root(order), "已完成", "12分钟", "评价", "再次咨询");
        tap(root(order), "评价");
        EvaluateActivity evaluate = follow(order, EvaluateActivity.class);
        awaitShown(root(evaluate), "陈明", "市第一人民医院", "主任医师 | 心血管内科", "回复及时", "解答清楚");
        ((RatingBar) evaluate.findViewById(R.id.rb_star)).setRating(5);
        // The tags shown change with the rating: at 5 stars "回复及时" is gone and other tags appear.
        awaitShown(root(evaluate), "非常耐心", "医术高明", "建议很有帮助");
        assertFalse(shows(root(evaluate), "回复及时"));
        tap(root(evaluate), "医术高明");
        tap(root(evaluate), "提交评价");
        // Submitting without experience text only shows a prompt toast; with text the submission
        // succeeds and the screen finishes.
        assertEquals("填写您的就医体验", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluate.findViewById(R.id.et_experience)).setText("电话里讲解很细致，用药调整后血压平稳了");
        tap(root(evaluate), "提交评价");
        StandInRule.idleUntil(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        StandInRule.idleUntil(() -> !shows(root(order), "评价"));
        // The evaluate button disappears from the order screen and fgEvaluated on the row becomes
        // "1".
        assertEquals("1", row.getString("fgEvaluated"));

        JSONObject comment = state.find("comments", "idOrder", row.getString("idOrder"));
        // The new comment row links the evaluation to doctor 800001 with a rating of 5.
        assertEquals("800001 5", comment.getString("idUsrCover") + " " + comment.getString("nmSati"));
        DocDetailsActivity page = doctor("800001");
        awaitShown(root(page), "评价（5）", "赵*", "电话里讲解很细致，用药调整后血压平稳了");
        // The doctor page lists the comment with the patient's name masked, and its first row
        // holds the text just entered.
        assertEquals("电话里讲解很细致，用药调整后血压平稳了",
                ((TextView) ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());
    }

    @Test
    public void aPaidOrderIsNotPaidAgainAndIsRefundedWhenCancelled() {
        EntryPatInfoActivity entry = entry(doctor("800001"));
        describe(entry, "头晕两周，早上血压偏高，服药后仍不稳定");
        entry.findViewById(R.id.rbNoSeeDoc).performClick();
        tap(root(entry), "下一步");
        ConsultPayActivity pay = follow(entry, ConsultPayActivity.class);
        JSONObject row = standIn.last("orders");
        // The row is marked paid before confirming, so payment is refused with "订单状态不能支付"; a
        // WeChat answer of 0 then still starts ResultPayActivity with the order id and "D" plus
        // the doctor's account.
        row.put("orStatus", "3");
        tap(root(pay), "微信支付");
        tap(root(pay), "确认支付");
        StandInRule.idleUntil(() -> "订单状态不能支付".equals(ShadowToast.getTextOfLatestToast()));
        weChatAnswers(0, "wx0");
        Intent result = Screens.started(pay, ResultPayActivity.class);
        assertEquals(row.getString("idOrder") + " D800001", result.getStringExtra("idOrder") + " " + result.getStringExtra("docId"));

        // A paid consultation can still be cancelled; reopening it shows the refund by WeChat of
        // 12.50, and the row's status is "8".
        ConsultOrderActivity order = Screens.open(ConsultOrderActivity.class, new Intent().putExtra("idOrder", row.getString("idOrder")));
        awaitShown(root(order), "已付款", "实付款：", "取消订单");
        tap(root(order), "取消订单");
        answer("取消后无法恢复，确定要取消该订单吗？", DialogInterface.BUTTON_POSITIVE);
        StandInRule.idleUntil(order::isFinishing);
        awaitShown(root(Screens.open(ConsultOrderActivity.class, new Intent().putExtra("idOrder", row.getString("idOrder")))),
                "已退款", "微信", "¥ 12.50");
        assertEquals("8", row.getString("orStatus"));
    }
}

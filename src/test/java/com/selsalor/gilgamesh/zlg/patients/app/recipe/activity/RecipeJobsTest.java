/*
 * Robolectric tests that drive the logged-in patient's prescription list, prescription details and
 * service-package screens against the server state held by the StandInRule, checking what the
 * screens show and what they send back. The helpers open screens through Screens, tap rows found
 * by their text, and hand activity results back by hand. Tests change server tables (addresses,
 * plans, orders, rights, doctors) in place, and only a later screen open or reload reads the
 * changed rows, so the order of each change and reopen is part of what is tested. Payment is
 * followed through the WeChat SDK log and answered with ConsultJobsTest.weChatAnswers.
 */
package com.selsalor.gilgamesh.zlg.patients.app.recipe.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.awaitShown;
import static com.selsalor.gilgamesh.zlg.patients.Screens.root;
import static com.selsalor.gilgamesh.zlg.patients.Screens.row;
import static com.selsalor.gilgamesh.zlg.patients.Screens.shows;
import static com.selsalor.gilgamesh.zlg.patients.Screens.tap;
import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.Screens;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.ConsultJobsTest;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.address.activity.AddressListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.myrights.activity.MyRightsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The prescriptions and the service packages of the seeded 赵六.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RecipeJobsTest {
    /**
     * The rule's server state is what the helpers seed and what the assertions read, so it is an
     * instance field rather than static.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Runs before every test, so each screen loads as the account with these credentials.
        StandInRule.logIn("13800000004", "abc123");
    }

    /** Taps the service of the package and answers the question shown with the button. */
    private static Dialog use(MyRightsActivity rights, String pack, String service) {
        // Waits for any earlier dialog to close first; otherwise the wait below could return that
        // previous, still-showing dialog as if the tap had opened it.
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        tap(row(root(rights), pack), service);
        // The tap's answer comes asynchronously, so the looper is idled until some dialog shows,
        // and that latest dialog is returned.
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses the delivery address of the details by a text of its row in the address list. */
    private static void address(RecipeDetailsActivity details, String text) {
        // Clicking the goods-info block starts the address list, whose started intent is then
        // opened directly as the next screen.
        details.findViewById(R.id.ll_goodsInfo).performClick();
        Intent started = Screens.started(details, AddressListActivity.class);
        AddressListActivity list = Screens.open(AddressListActivity.class, started);
        awaitShown(root(list), text);
        tap(root(list), text);
        // A row tap that did nothing would leave the list open; this assertion catches it before
        // any result is passed on.
        assertTrue(list.isFinishing());
        // Robolectric does not carry results between activities by itself, so the list's result
        // code and intent go back to the details with the original intent, which keeps the request
        // code matching.
        shadowOf(details).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Seeds two addresses for patient 910004: 780001 with fgDef "1" and 780002 with "0"; tests
     * choose them by their joined address text, and only the first one yields delivery plans.
     */
    private void addresses() {
        standIn.server.state.table("addresses").add(JSON.parseObject("{\"idAddr\":\"780001\",\"idPatient\":\"910004\",\"nmPern\":\"赵六\","
                + "\"phone\":\"13800000004\",\"nmProvince\":\"浙江省\",\"nmCity\":\"杭州市\",\"nmCounty\":\"西湖区\",\"community\":\"北山街道\","
                + "\"address\":\"保俶路12号\",\"fgDef\":\"1\"}"));
        standIn.server.state.table("addresses").add(JSON.parseObject("{\"idAddr\":\"780002\",\"idPatient\":\"910004\",\"nmPern\":\"赵六\","
                + "\"phone\":\"13800000004\",\"nmProvince\":\"北京市\",\"nmCity\":\"北京市\",\"nmCounty\":\"东城区\",\"community\":\"东华门街道\","
                + "\"address\":\"王府井大街1号\",\"fgDef\":\"0\"}"));
    }

    /** The details of the prescription, opened from the list. */
    private static RecipeDetailsActivity details(String cdHisPrescrip, String... shown) {
        // A fresh list is opened on each call, so the returned details reflect whatever the server
        // tables hold at that moment.
        RecipeListActivity list = Screens.open(RecipeListActivity.class, new Intent());
        awaitShown(root(list), cdHisPrescrip);
        // The row must show the given texts, such as its status label, before it is tapped, which
        // checks the list's label for the current order state.
        awaitShown(row(root(list), cdHisPrescrip), shown);
        tap(root(list), cdHisPrescrip);
        RecipeDetailsActivity details = Screens.follow(list, RecipeDetailsActivity.class);
        // The prescription-number header appearing marks the details as loaded for that
        // prescription.
        awaitShown(root(details), "处方号：" + cdHisPrescrip);
        return details;
    }

    @Test
    public void prescriptions() {
        addresses();
        RecipeListActivity list = Screens.open(RecipeListActivity.class, new Intent());
        awaitShown(root(list), "RX20250310002", "刘芳", "RX20250301001", "陈明", "待付款");
        tap(root(list), "RX20250301001");
        RecipeDetailsActivity details = Screens.follow(list, RecipeDetailsActivity.class);
        // Before an address is chosen the details ask for one and offer no delivery plan.
        awaitShown(root(details), "处方号：RX20250301001", "科别：心血管内科", "患者：赵六，女，41岁", "诊断：原发性高血压", "开方医生：陈明",
                "络活喜", "5mg*7片", "2盒", "5mg", "每日一次", "立普妥", "请添加收货地址", "暂无配送方案");
        address(details, "浙江省杭州市西湖区北山街道保俶路12号");
        // With the first address two plans load; plan one is preselected, so the amount to pay
        // equals its goods total of 110.80 plus 0.00 freight.
        awaitShown(root(details), "方案一", "商品总额:¥ 110.80 总运费:¥ 0.00", "西湖大药房", "x2  ¥ 65.00", "x1  ¥ 45.80",
                "方案二", "商品总额:¥ 105.27 总运费:¥ 8.00", "英特药房", "x2  ¥ 61.76", "x1  ¥ 43.51", "实付款:¥ 110.80");
        assertFalse(shows(root(details), "暂无配送方案"));
        // The second address gets no plan, so the plan rows and the bottom pay bar must both be
        // hidden.
        address(details, "北京市北京市东城区东华门街道王府井大街1号");
        awaitShown(root(details), "暂无配送方案");
        assertFalse(shows(root(details), "方案一") || details.findViewById(R.id.ll_allDown).isShown());
        address(details, "浙江省杭州市西湖区北山街道保俶路12号");
        awaitShown(root(details), "方案二");
        row(root(details), "方案二").findViewById(R.id.cb_select).performClick();
        // Selecting plan two gives goods 105.27 plus freight 8.00, so the amount to pay becomes
        // 113.27.
        assertEquals("实付款:¥ 113.27", text(root(details), R.id.tv_allMoney));

        // The order (E57) is made at the chosen plan's price and stays unpaid until paid
        tap(root(details), "立即支付");
        // The sendReq log line of the WeChat SDK is the sign that the payment request went out, so
        // the loop idles until it appears.
        StandInRule.idleUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
        JSONObject order = standIn.last("orders");
        JSONObject goods = order.getJSONArray("goodInfos").getJSONObject(0);
        // Expected: status 1, total 113.27, goods type 5, this prescription, address 780001 and
        // the planID of the last stored plan row.
        assertEquals("1 113.27 5 RX20250301001 780001 " + standIn.last("plans").get("planID"),
                order.get("orStatus") + " " + order.get("totalFee") + " " + goods.get("cdTypeGoods") + " " + goods.get("cdHisPrescrip")
                        + " " + goods.get("idAddrs") + " " + goods.get("planID"));
        // A -2 answer (user cancel) leaves the order as it is; the order is then set to status 3
        // before the success answer, so the reload shows it awaiting shipment.
        ConsultJobsTest.weChatAnswers(-2, order.getString("prepayId"));
        order.put("orStatus", "3");
        ConsultJobsTest.weChatAnswers(0, order.getString("prepayId"));
        awaitShown(root(details), "待发货", order.getString("noOrder"), "¥ 113.27");
        ViewGroup drugs = details.findViewById(R.id.llwl_recipeInfo);
        // One row per drug of the prescription, in prescription order.
        assertEquals(2, drugs.getChildCount());
        assertEquals("络活喜 立普妥", text(drugs.getChildAt(0), R.id.tv_drugName) + " " + text(drugs.getChildAt(1), R.id.tv_drugName));
    }

    /** A prescription's order as E57 keeps it, for the plan of the details' choice. */
    private JSONObject order(String status) {
        // Takes the second row of the plans table (index 1), so the plans must already be stored;
        // its planAmt becomes totalFee and its planID the goods' planID.
        JSONObject plan = standIn.server.state.table("plans").getJSONObject(1);
        // dtmOr is the current time in milliseconds, so the order counts as just made.
        return JSON.parseObject("{\"idOrder\":\"960300\",\"noOrder\":\"NO960300\",\"idPatient\":\"910004\",\"orStatus\":\"" + status
                + "\",\"totalFee\":" + plan.get("planAmt") + ",\"cdTypePay\":\"wxPay\",\"dtmOr\":" + System.currentTimeMillis()
                + ",\"goodInfos\":[{\"cdTypeGoods\":\"5\",\"cdHisPrescrip\":\"RX20250301001\",\"idAddrs\":\"780001\",\"planID\":\""
                + plan.get("planID") + "\"}]}");
    }

    @Test
    public void theOrderOfAPrescriptionByItsState() {
        addresses();
        // Choosing the address makes the details fetch the plans, which fills the plans table that
        // order() reads.
        address(details("RX20250301001", "待付款"), "浙江省杭州市西湖区北山街道保俶路12号");
        StandInRule.idleUntil(() -> standIn.server.state.table("plans").size() == 2);
        JSONObject order = order("1");
        // The row is stored by reference, so each later put changes what the next opened details
        // load, without adding the order again.
        standIn.server.state.table("orders").add(order);
        RecipeDetailsActivity details = details("RX20250301001", "待付款");
        // An unpaid order shows only its own plan, labelled plan one, with the pay bar; the other
        // pharmacy must not appear.
        awaitShown(root(details), "待付款", "赵六", "默认", "方案一", "英特药房", "实付款:¥ 113.27");
        assertTrue(details.findViewById(R.id.ll_allDown).isShown());
        assertFalse(shows(root(details), "西湖大药房"));

        // Status 3 shows the order number and payment method, hides the pay bar and has no
        // logistics block yet.
        order.put("orStatus", "3");
        details = details("RX20250301001", "待发货");
        awaitShown(root(details), "待发货", "方案一", "英特药房", "NO960300", "微信支付", "¥ 113.27");
        assertFalse(details.findViewById(R.id.ll_allDown).isShown());
        assertFalse(details.findViewById(R.id.ll_logistics).isShown());

        // A delivery record with stateDelever "1" turns the list label to shipped and shows the
        // courier.
        order.put("orderDelever", JSON.parseObject("{\"stateDelever\":\"1\",\"nmUsr\":\"赵六\",\"phoneUsr\":\"13800000004\","
                + "\"addrUsr\":\"杭州市保俶路12号\",\"dtmSend\":" + System.currentTimeMillis() + "}"));
        awaitShown(root(details("RX20250301001", "已发货")), "已发货", "中通快递");
        order.put("orStatus", "5");
        awaitShown(root(details("RX20250301001", "已完成")), "已完成", "NO960300");
        // With status 6 the list label goes back to unpaid and the details again ask for an
        // address with no plan, as before any order.
        order.put("orStatus", "6");
        awaitShown(root(details("RX20250301001", "待付款")), "请添加收货地址", "暂无配送方案");
    }

    @Test
    public void myRights() {
        MyRightsActivity rights = Screens.open(MyRightsActivity.class, new Intent());
        awaitShown(root(rights), "高血压管理服务包", "陈明", "主任医师", "心血管内科", "市第一人民医院", "服务期：2025-01-01 - 2026-12-31",
                "共5次，余3次", "电话咨询", "共2次，余2次", "糖尿病随访服务包", "刘芳", "服务期：2023-01-01 - 2023-12-31", "共3次，余0次");
        // The user line pads with U+2003 em spaces, which are turned into plain spaces before
        // comparing.
        assertEquals("权益人：赵六 女 41岁", ((TextView) row(root(rights), "陈明").findViewById(R.id.tv_user_msg)).getText().toString().replace('\u2003', ' '));
        // The ended package (0 left) is tapped first; use then waits for no dialog to be showing
        // before making its own tap.
        tap(row(root(rights), "刘芳"), "图文咨询");
        Dialog ask = use(rights, "陈明", "图文咨询");
        assertEquals("您套餐内还剩余3次图文咨询，确认要使用吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Confirming starts patient-info entry with the rights' GoodsVo: service 700001, rights
        // 720001, price 0.0, plus the doctor's name and svSetStatus "1".
        ask.findViewById(R.id.confirm_btn).performClick();
        Intent entry = Screens.started(rights, EntryPatInfoActivity.class);
        GoodsVo goods = (GoodsVo) entry.getSerializableExtra("goodsVo");
        assertEquals("700001 720001 0.0 陈明 1", goods.idService + " " + goods.idSvRights + " " + goods.price + " "
                + entry.getStringExtra("docName") + " " + entry.getStringExtra("svSetStatus"));

        // An order in status 3 for service 700001 makes the next dialog's go-to-chat view open the
        // chat for that order, with type 3.
        standIn.server.state.table("orders").add(JSON.parseObject("{\"idOrder\":\"960200\",\"idPatient\":\"910004\",\"orStatus\":\"3\","
                + "\"goodInfos\":[{\"idService\":\"700001\",\"cdTypeGoods\":\"1\"}]}"));
        use(rights, "陈明", "图文咨询").findViewById(R.id.tvGoChat).performClick();
        Intent chat = Screens.started(rights, TencentChatActivity.class);
        assertEquals("960200 3", chat.getStringExtra("idOrder") + " " + chat.getIntExtra("type", 0));

        // With setopen "0" on the doctor, confirming the dialog dials a phone number instead of
        // starting a consultation.
        standIn.server.state.find("doctors", "idDoctorAccount", "800001").put("setopen", "0");
        // Adds eleven more packages (i 3..13, ids 720013 to 720023) so the rights list runs past
        // its first page.
        for (int i = 3; i <= 13; i++) {
            standIn.server.state.table("rights").add(JSON.parseObject("{\"idSvRights\":\"7200" + (10 + i) + "\",\"idPatient\":\"910004\","
                    + "\"title\":\"随访服务包" + i + "\",\"idDoctorAccount\":\"800003\",\"status\":\"3\",\"services\":[]}"));
        }
        MyRightsActivity again = Screens.open(MyRightsActivity.class, new Intent());
        awaitShown(root(again), "高血压管理服务包");
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // Scrolling to the last row each round triggers the next page load, until a package from
        // that page is shown.
        StandInRule.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(root(again), "随访服务包11");
        });
        // Back to the top so the first package's row is laid out before use taps it.
        list.scrollToPosition(0);
        use(again, "陈明", "图文咨询").findViewById(R.id.confirm_btn).performClick();
        // The dial intent is only recorded once the main looper has run the click's work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
        assertEquals(0, ShadowToast.shownToastCount()); // the ended package's service wasn't used

        MyRightsActivity offline = Screens.open(MyRightsActivity.class, new Intent());
        awaitShown(root(offline), "高血压管理服务包");
        // Stopping the server after the first page makes the next page load fail.
        standIn.server.stop();
        RecyclerView rows = offline.findViewById(R.id.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        StandInRule.idleUntil(() -> shows(root(offline), "没有更多了，点击重新加载"));
        // The first page's 10 rows plus one footer row with the retry text.
        assertEquals(10 + 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aUsedUpServiceIsRefused() {
        // Zero remaining uses on the first service of package 720001 make the tap show a toast
        // instead of a dialog.
        standIn.server.state.find("rights", "idSvRights", "720001").getJSONArray("services").getJSONObject(0).put("remainingTimes", 0);
        MyRightsActivity rights = Screens.open(MyRightsActivity.class, new Intent());
        awaitShown(root(rights), "共5次，余0次");
        tap(row(root(rights), "陈明"), "图文咨询");
        StandInRule.idleUntil(() -> "服务次数已用完".equals(ShadowToast.getTextOfLatestToast()));
    }
}

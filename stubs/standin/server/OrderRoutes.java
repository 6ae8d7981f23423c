package standin.server;

import static standin.server.State.millis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend server (stubs/): orders, E56–E64, E66, E67 and E58 of shared/API.md
 * §4. Table "orders", one row per order: {idOrder, noOrder, idPatient, orStatus ("1"/"2"/"4" unpaid,
 * "3" paid, "5" done, "6"/"7"/"9" cancelled, "8" refunded), fgEvaluated, idService, dtmOr (ms),
 * totalFee, cdTypePay, doctorInfos {idDoctorAccount, nmDoctor, nmTitle, nmOrg, nmDept, nmDeptSecond,
 * imgDoctor, gxyDoctorId}, goodInfos [{idOrderGoods, idOrder, noGoods, idService, cdTypeGoods,
 * totalPrice, uintPrice, fgEvaluated, dtmCrt, snapshotVO, and by type: idGood (phone: the slot's
 * idSchedule) and callTime ("0" until the doctor has called); idSvRights; cdHisPrescrip, idAddrs,
 * planID (prescription)}], orderSub (the form: nmPat, cdSex, bod, noSp, noDp, descOrSub,
 * vcContents), picurl, payInfo {payTotal, payDate}, refundInfo {refundTotal, refundDate},
 * orderDelever, prepayId, consultation (remote consultation: ConsDetail, ConsDocs, ConsAppendix,
 * ConsSum, ConsSumAppendix)}. Prices come from the tables "services" (image-text and phone, less a
 * service package's rateDiscount from "rights"), and "plans" (prescription delivery plans, written
 * by E72). An order costing nothing is paid when made.
 * Payment is a billing stand-in: E58 answers the parameters WeChat's SDK takes and pays nothing,
 * so an order stays unpaid; only tests mark one paid.
 */
final class OrderRoutes implements Routes {
    private static final String P = "jzgxc/order/patient/";
    private static final String C = "jzgxc/order/common/";
    private static final String R = "jzgxp/remcons/patient/";
    static final List<String> UNPAID = Arrays.asList("1", "2", "4");
    private static final List<String> CANCELLED = Arrays.asList("6", "7", "9");
    /** Order states that end an order (cancelled, refunded): its phone slot is free again. */
    private static final List<String> ENDED = Arrays.asList("6", "7", "8", "9");
    /** The label of each state "1".."9" (E67 ConsCost.state). */
    private static final String[] LABELS = "待付款,付款中,已付款,付款失败,已完成,已取消,退款中,已退款,退款失败".split(",");
    /** What the pay parameters name as the app of the stand-in billing. */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** The amount the app sends may differ from the order's by less than this (its text of a float). */
    private static final BigDecimal CENT = new BigDecimal("0.01");
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "orderGenerateByNetHospital", this::consultOrder);
        router.post(C + "orderGenerate", this::commonOrder);
        router.post(P + "unifiedOrder", this::unifiedOrder);
        router.post(P + "orderList", this::list);
        router.get(P + "orderDetail", request -> Reply.a(detail(order(request, "idOrder"))));
        router.get(P + "cancelorder", this::cancel);
        router.get(P + "finishOrder", this::finish);
        router.get(C + "orderDelete", this::delete);
        router.get(C + "vitalSigns", this::vitalSigns);
        router.get(R + "getDoctorByOrderId", request -> Reply.a(detail(order(request, "orderId"))));
        router.get(R + "ConsByOrderId", this::consultation);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** The logged-in patient's order named by the parameter. */
    static JSONObject order(Request request, String param) {
        return request.own("orders", "idOrder", request.required(param, "订单id不能为空"), "订单不存在");
    }

    /** The latest order that has not ended whose goods have the field's value (a phone slot, a prescription), or null. */
    static JSONObject live(State state, String field, String value) {
        JSONObject found = null;
        for (Object row : state.table("orders")) {
            JSONObject order = (JSONObject) row;
            if (!ENDED.contains(order.getString("orStatus")) && value.equals(order.getJSONArray("goodInfos").getJSONObject(0).getString(field))) {
                found = order;
            }
        }
        return found;
    }

    private JSONObject service(String idService, String cdTypeGoods) {
        JSONObject service = state.find("services", "idService", idService, "服务不存在");
        if (!cdTypeGoods.equals(service.getString("cdTypeGoods"))) {
            throw Reply.fail("服务不存在");
        }
        return service;
    }

    /** The doctor as an order shows him (doctorInfos). */
    private JSONObject doctorInfos(String idDoctorAccount) {
        JSONObject doctor = state.find("doctors", "idDoctorAccount", idDoctorAccount);
        if (doctor == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"idDoctorAccount", "nmTitle", "nmOrg", "nmDept", "nmDeptSecond", "imgDoctor"}) {
            info.put(field, doctor.get(field));
        }
        info.put("nmDoctor", doctor.get("nmEmp"));
        info.put("gxyDoctorId", doctor.get("idThirdPlatform"));
        return info;
    }

    /** A goods line of the type, for the service, at the price; snapshotVO gets nmSku and price. */
    private JSONObject goods(String cdTypeGoods, String idService, BigDecimal price, String nmSku) {
        JSONObject goods = new JSONObject(true);
        goods.put("idOrderGoods", state.newId());
        goods.put("noGoods", "1");
        goods.put("idService", idService);
        goods.put("cdTypeGoods", cdTypeGoods);
        goods.put("totalPrice", price);
        goods.put("uintPrice", price);
        goods.put("fgEvaluated", "0");
        goods.put("dtmCrt", now());
        JSONObject snapshot = new JSONObject(true);
        snapshot.put("nmSku", nmSku);
        snapshot.put("price", price);
        goods.put("snapshotVO", snapshot);
        return goods;
    }

    /** A new order of the patient, stored: unpaid, or paid when it costs nothing. */
    private JSONObject newOrder(Request request, JSONObject doctorInfos, JSONObject goods) {
        String idOrder = state.newId();
        BigDecimal total = goods.getBigDecimal("totalPrice");
        goods.put("idOrder", idOrder);
        JSONObject order = new JSONObject(true);
        order.put("idOrder", idOrder);
        order.put("noOrder", "NO" + now() + idOrder);
        order.put("idPatient", request.patient().get("idPatient"));
        boolean free = total.signum() == 0;
        order.put("orStatus", free ? "3" : "1");
        order.put("fgEvaluated", "0");
        order.put("idService", goods.get("idService"));
        order.put("dtmOr", now());
        order.put("totalFee", total);
        order.put("cdTypePay", "wxPay");
        order.put("doctorInfos", doctorInfos);
        order.put("goodInfos", new JSONArray(List.of(goods)));
        JSONObject body = request.body();
        order.put("orderSub", body.getJSONObject("orderSub"));
        order.put("picurl", body.getJSONArray("picurl") == null ? new JSONArray() : body.getJSONArray("picurl"));
        if (free) {
            order.put("payInfo", JSON.parseObject("{\"payTotal\":\"0.00\",\"payDate\":" + now() + "}"));
        }
        state.table("orders").add(order);
        return order;
    }

    private static JSONObject firstGoods(Request request) {
        JSONArray goods = request.body().getJSONArray("goods");
        if (goods == null || goods.isEmpty() || goods.getJSONObject(0) == null) {
            throw Reply.fail("请选择服务");
        }
        return goods.getJSONObject(0);
    }

    /** {orderNo, idOrder, totalfee} of an order (OrderInfo, ServiceOrder). */
    private static JSONObject created(JSONObject order) {
        JSONObject created = new JSONObject(true);
        created.put("orderNo", order.get("noOrder"));
        created.put("idOrder", order.get("idOrder"));
        created.put("totalfee", order.get("totalFee"));
        return created;
    }

    /**
     * E56: an image-text consultation of the service, at its price; with a service package
     * (idSvRights) at the package's rateDiscount of it, one use of the package spent.
     */
    private Reply consultOrder(Request request) {
        JSONObject wanted = firstGoods(request);
        JSONObject service = service(wanted.getString("idService"), "1");
        if (request.body().getJSONObject("orderSub") == null) {
            throw Reply.fail("请填写咨询信息");
        }
        BigDecimal price = service.getBigDecimal("price");
        String idSvRights = wanted.getString("idSvRights");
        if (!State.empty(idSvRights)) {
            JSONObject use = rightsUse(request, idSvRights, service.getString("idService"));
            use.put("remainingTimes", use.getIntValue("remainingTimes") - 1);
            price = price.multiply(use.getBigDecimal("rateDiscount"));
        }
        JSONObject goods = goods("1", service.getString("idService"), price, service.getString("nmService"));
        goods.put("idSvRights", idSvRights);
        return Reply.a(created(newOrder(request, doctorInfos(service.getString("idDoctorAccount")), goods)));
    }

    /** The service of the patient's package (rights row) that is left to use. */
    private JSONObject rightsUse(Request request, String idSvRights, String idService) {
        for (Object row : request.own("rights", "idSvRights", idSvRights, "服务次数已用完").getJSONArray("services")) {
            JSONObject use = (JSONObject) row;
            if (idService.equals(use.getString("idService")) && use.getIntValue("remainingTimes") > 0) {
                return use;
            }
        }
        throw Reply.fail("服务次数已用完");
    }

    /** E57: a phone consultation in a free slot (cdTypeGoods "2") or a prescription's delivery plan ("5"). */
    private Reply commonOrder(Request request) {
        JSONObject wanted = firstGoods(request);
        if ("5".equals(wanted.getString("cdTypeGoods"))) {
            return prescriptionOrder(request, wanted);
        }
        JSONObject service = service(wanted.getString("idService"), "2");
        JSONObject slot = null;
        for (Object row : service.getJSONArray("schedule")) {
            if (((JSONObject) row).getString("idSchedule").equals(wanted.getString("idGood"))) {
                slot = (JSONObject) row;
            }
        }
        if (slot == null) {
            throw Reply.fail("服务时段不存在");
        }
        LocalDate date = LocalDate.now().plusDays(slot.getIntValue("day"));
        String[] startEnd = slot.getString("dtmStartEnd").split("-");
        long start = millis(date.atTime(LocalTime.parse(startEnd[0])));
        if (start <= now() || live(state, "idGood", slot.getString("idSchedule")) != null) {
            throw Reply.fail("该时段已约满，请选择其他时段");
        }
        JSONObject goods = goods("2", service.getString("idService"), service.getBigDecimal("price"), service.getString("nmService"));
        goods.put("idGood", slot.get("idSchedule"));
        goods.put("callTime", "0");
        JSONObject snapshot = goods.getJSONObject("snapshotVO");
        snapshot.put("idSchedule", slot.get("idSchedule"));
        snapshot.put("noTime", slot.get("noTime"));
        snapshot.put("serviceDate", millis(date.atStartOfDay()));
        snapshot.put("dtmStart", start);
        snapshot.put("dtmEnd", millis(date.atTime(LocalTime.parse(startEnd[1]))));
        snapshot.put("callTime", "0");
        JSONObject order = newOrder(request, doctorInfos(service.getString("idDoctorAccount")), goods);
        JSONObject created = created(order);
        created.put("doctorId", service.get("idDoctorAccount"));
        created.put("scheduleInfo", snapshot);
        return Reply.a(created);
    }

    /** E57b: the order of a prescription's delivery plan (a "plans" row of the patient), at planAmt. */
    private Reply prescriptionOrder(Request request, JSONObject wanted) {
        JSONObject plan = request.own("plans", "planID", wanted.getString("planID"), "配送方案不存在");
        JSONObject goods = goods("5", "-1", plan.getBigDecimal("planAmt"), "处方药品");
        goods.put("idGood", "-1");
        for (String field : new String[]{"cdHisPrescrip", "idAddrs", "planID"}) {
            goods.put(field, wanted.get(field));
        }
        JSONObject prescription = state.find("prescriptions", "cdHisPrescrip", wanted.getString("cdHisPrescrip"));
        return Reply.a(created(newOrder(request, prescription == null ? null : doctorInfos(prescription.getString("idEmp")), goods)));
    }

    /**
     * E58: the WeChat pay parameters of an unpaid order, for its amount; a new prepay id is kept on
     * the order. Nothing is paid.
     */
    private Reply unifiedOrder(Request request) {
        JSONObject order = order(request, "idOrder");
        if (!UNPAID.contains(order.getString("orStatus"))) {
            throw Reply.fail("订单状态不能支付");
        }
        if (!"wxPay".equals(request.param("payType"))) {
            throw Reply.fail("暂不支持该支付方式");
        }
        BigDecimal amount = new BigDecimal(request.required("totalFee", "支付金额不能为空"));
        if (amount.subtract(order.getBigDecimal("totalFee")).abs().compareTo(CENT) >= 0 || !order.getString("noOrder").equals(request.param("orderNo"))) {
            throw Reply.fail("支付金额与订单不符");
        }
        String prepayId = "wx" + now() + state.newId();
        order.put("prepayId", prepayId);
        JSONObject pay = new JSONObject(true);
        pay.put("appid", APP_ID);
        pay.put("noncestr", state.newId());
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", "standin-merchant");
        pay.put("prepayid", prepayId);
        pay.put("timestamp", String.valueOf(now() / 1000));
        pay.put("sign", "unsigned");
        return Reply.a(pay);
    }

    private static String group(String orStatus) {
        return UNPAID.contains(orStatus) ? "1" : CANCELLED.contains(orStatus) ? "6" : orStatus;
    }

    /**
     * E59: the patient's orders, newest first, of a state (its group: unpaid, cancelled) or all;
     * prescription orders (goods "5") are listed with their prescriptions (E70), not here.
     */
    private Reply list(Request request) {
        String idPatient = request.patient().getString("idPatient");
        String wanted = request.param("orStatus");
        List<JSONObject> rows = state.rows("orders", "idPatient", idPatient);
        rows.removeIf(order -> "5".equals(order.getJSONArray("goodInfos").getJSONObject(0).getString("cdTypeGoods"))
                || wanted != null && !group(wanted).equals(group(order.getString("orStatus"))));
        rows.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("dtmOr")).reversed());
        return Reply.a(Map.of("rows", request.page(rows, "pageNumber")));
    }

    /** E60, E66: OrderDetailVo of an order. */
    private static JSONObject detail(JSONObject order) {
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"idOrder", "noOrder", "orStatus", "totalFee", "dtmOr", "cdTypePay", "fgEvaluated"}) {
            info.put(field, order.get(field));
        }
        JSONObject detail = new JSONObject(true);
        detail.put("orderInfo", info);
        detail.put("goodsInfo", order.get("goodInfos"));
        for (String field : new String[]{"payInfo", "doctorInfos", "refundInfo", "orderDelever"}) {
            detail.put(field, order.get(field));
        }
        return detail;
    }

    /** E61: an unpaid order is cancelled; a paid one is cancelled and its amount refunded. */
    private Reply cancel(Request request) {
        JSONObject order = order(request, "idOrder");
        if (UNPAID.contains(order.getString("orStatus"))) {
            order.put("orStatus", "6");
        } else if ("3".equals(order.getString("orStatus"))) {
            order.put("orStatus", "8");
            order.put("refundInfo", JSON.parseObject("{\"refundTotal\":" + order.get("totalFee") + ",\"refundDate\":" + now() + "}"));
        } else {
            throw Reply.fail("该订单不能取消");
        }
        return Reply.a(null);
    }

    /** E62: the patient confirms a paid phone consultation done. */
    private Reply finish(Request request) {
        JSONObject order = order(request, "idOrder");
        if (!"3".equals(order.getString("orStatus")) || !"2".equals(order.getJSONArray("goodInfos").getJSONObject(0).getString("cdTypeGoods"))) {
            throw Reply.fail("该订单不能完成");
        }
        order.put("orStatus", "5");
        return Reply.a(null);
    }

    /** E63: a cancelled order is deleted. */
    private Reply delete(Request request) {
        JSONObject order = order(request, "idOrder");
        if (!CANCELLED.contains(order.getString("orStatus"))) {
            throw Reply.fail("只能删除已取消的订单");
        }
        state.table("orders").remove(order);
        return Reply.a(null);
    }

    /** E64: the consultation form of an order: photos and vital signs (vcContent = the case as JSON text). */
    private Reply vitalSigns(Request request) {
        JSONObject order = order(request, "idOrder");
        JSONObject sub = order.getJSONObject("orderSub") == null ? new JSONObject() : order.getJSONObject("orderSub");
        JSONObject signs = new JSONObject(true);
        signs.putAll(sub);
        signs.remove("vcContents");
        signs.put("idOrder", order.get("idOrder"));
        JSONObject history = sub.getJSONObject("vcContents");
        signs.put("vcContent", history == null ? null : history.toJSONString());
        signs.put("phoneNO", history == null ? request.patient().get("phoneRg") : history.get("phoneNO"));
        String bod = sub.getString("bod");
        if (bod != null && bod.matches("\\d{4}-\\d{2}-\\d{2}")) {
            signs.put("age", String.valueOf(Period.between(LocalDate.parse(bod), LocalDate.now()).getYears()));
        }
        JSONObject described = new JSONObject(true);
        described.put("picurl", order.get("picurl"));
        described.put("vitalSigns", signs);
        return Reply.a(described);
    }

    /** E67: a remote consultation of an order, with its cost and the order's pay state. */
    private Reply consultation(Request request) {
        JSONObject order = order(request, "orderId");
        JSONObject consultation = order.getJSONObject("consultation");
        if (consultation == null) {
            throw Reply.fail("会诊单不存在");
        }
        JSONObject answer = new JSONObject(true);
        answer.putAll(consultation);
        answer.putIfAbsent("ConsAppendix", new JSONArray());
        answer.putIfAbsent("ConsSumAppendix", new JSONArray());
        JSONObject cost = new JSONObject(true);
        cost.put("cost", order.getBigDecimal("totalFee").stripTrailingZeros().toPlainString());
        cost.put("state", LABELS[order.getIntValue("orStatus") - 1]);
        answer.put("ConsCost", cost);
        return Reply.a(answer);
    }
}

package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend server (stubs/): the patient's prescriptions, E70–E72 of
 * shared/API.md §4. Tables: "prescriptions" {id, idPatient, cdHisPrescrip, idEmp, nmEmp, idPhrmed,
 * idMedpers, hospitalName, medicDeptName, prescripDate, diagnostic, complaint, drugs: [{idDrug,
 * num, dosage, frequency}]}, "drugs" {idDrug, drugName, productGName, model, unit, dosageFormName,
 * salePrice}, "drugstores" {storeName, phone, storeAddress, nmProvince, nmCity, rate (price
 * factor), transportPlatfrom, freightCity, freightProvince}, "addresses" (AddressRoutes) and
 * "plans": each delivery plan E72 offers, {planID, idPatient, cdHisPrescrip, idAddr, planAmt,
 * drugAmt, freightAmt, planInfo, orderList} (an OrderGroup plus its owner), which the order of a
 * prescription (goods cdTypeGoods "5" with cdHisPrescrip, idAddrs, planID, in "orders") names.
 */
final class RecipeRoutes implements Routes {
    private static final String P = "jzgxc/nethospital/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(P + "queryRecipeList", this::list);
        router.get(P + "queryRecipeDetail", this::details);
        router.post(P + "sendAuditPlan", this::plans);
    }

    /** E70: the caller's prescriptions, newest first, a page of them, with the state of their order. */
    private Reply list(Request request) {
        String idPatient = request.patient().getString("idPatient");
        List<JSONObject> mine = state.rows("prescriptions", "idPatient", idPatient);
        mine.sort((a, b) -> Long.compare(b.getLongValue("prescripDate"), a.getLongValue("prescripDate")));
        JSONArray rows = new JSONArray();
        for (JSONObject prescription : request.page(mine, "pageNumber")) {
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"id", "idEmp", "cdHisPrescrip", "nmEmp", "idPhrmed"}) {
                row.put(field, prescription.get(field));
            }
            row.put("dtmCrt", prescription.get("prescripDate"));
            JSONObject order = OrderRoutes.live(state, "cdHisPrescrip", prescription.getString("cdHisPrescrip"));
            if (order != null) {
                row.put("orStatus", order.get("orStatus"));
                row.put("stateDelever", delivery(order, null).get("stateDelever"));
            }
            rows.add(row);
        }
        return Reply.a(Map.of("rows", rows));
    }

    /** The delivery of an order: its orderDelever, else not sent yet to the address. */
    private static JSONObject delivery(JSONObject order, JSONObject address) {
        JSONObject delivery = order.getJSONObject("orderDelever");
        if (delivery == null) {
            delivery = new JSONObject(true);
            delivery.put("stateDelever", "0");
            if (address != null) {
                delivery.put("nmUsr", address.get("nmPern"));
                delivery.put("phoneUsr", address.get("phone"));
                delivery.put("addrUsr", "" + address.get("nmProvince") + address.get("nmCity") + address.get("nmCounty")
                        + address.get("community") + address.get("address"));
            }
        }
        return delivery;
    }

    /** E71: the prescription, its patient and drugs, and its order with address and plan. */
    private Reply details(Request request) {
        JSONObject patient = request.patient();
        JSONObject prescription = request.own("prescriptions", "cdHisPrescrip", request.required("cdHisPrescrip", "处方号不能为空"), "处方不存在");
        JSONObject member = new JSONObject(true);
        member.put("memberName", patient.get("nmPatient"));
        member.put("sex", patient.get("cdSex"));
        member.put("age", patient.getIntValue("age"));
        member.put("idNo", patient.get("idCert"));
        member.put("mobile", patient.get("comTele"));
        if (patient.get("bod") != null) {
            member.put("birthday", Instant.ofEpochMilli(patient.getLongValue("bod")).atZone(ZoneId.systemDefault()).toLocalDate().toString());
        }
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"hospitalName", "medicDeptName", "prescripDate", "diagnostic", "complaint"}) {
            info.put(field, prescription.get(field));
        }
        info.put("doctorName", prescription.get("nmEmp"));
        info.put("hisPrescripCode", prescription.get("cdHisPrescrip"));
        JSONArray drugs = new JSONArray();
        for (Object row : prescription.getJSONArray("drugs")) {
            JSONObject use = (JSONObject) row;
            JSONObject drug = state.find("drugs", "idDrug", use.get("idDrug"));
            JSONObject item = new JSONObject(true);
            for (String field : new String[]{"productGName", "model", "unit", "dosageFormName"}) {
                item.put(field, drug.get(field));
            }
            for (String field : new String[]{"num", "dosage", "frequency"}) {
                item.put(field, use.getString(field));
            }
            drugs.add(item);
        }
        JSONObject prescrip = new JSONObject(true);
        prescrip.put("memberInfo", member);
        prescrip.put("prescripInfo", info);
        prescrip.put("drugList", drugs);
        JSONObject details = new JSONObject(true);
        details.put("prescrip", prescrip);
        details.put("idMedpers", prescription.get("idMedpers"));
        details.put("idPhrMed", prescription.get("idPhrmed"));
        JSONObject order = OrderRoutes.live(state, "cdHisPrescrip", prescription.getString("cdHisPrescrip"));
        if (order != null) {
            JSONObject goods = order.getJSONArray("goodInfos").getJSONObject(0);
            JSONObject address = state.find("addresses", "idAddr", goods.get("idAddrs"));
            JSONObject summary = new JSONObject(true);
            for (String field : new String[]{"idOrder", "noOrder", "orStatus", "totalFee", "cdTypePay"}) {
                summary.put(field, order.get(field));
            }
            summary.put("dtmCrt", order.get("dtmOr"));
            details.put("order", summary);
            if (address != null) {
                details.put("deleverAddr", address);
            }
            JSONObject plan = state.find("plans", "planID", goods.get("planID"));
            boolean waitPay = OrderRoutes.UNPAID.contains(order.getString("orStatus"));
            if (plan != null) {
                JSONObject group = new JSONObject(true);
                group.put("planInfo", plan.get("planInfo"));
                group.put("orderList", plan.get("orderList"));
                // waiting for payment, the plan can be paid again or the address changed
                details.put(waitPay ? "settle" : "settled", waitPay ? Arrays.asList(group) : group);
            }
            if (!waitPay) {
                details.put("delever", delivery(order, address));
            }
        }
        return Reply.a(details);
    }

    private static double money(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /**
     * E72: for the prescription (idPhrMed, idMedpers) and the caller's address, one plan from each
     * pharmacy that delivers there (within its province): its prices of the drugs × quantities,
     * plus its freight within the city or the province; cheapest first and recommended. Each plan
     * is kept in "plans". No pharmacy delivers there: exactly [].
     */
    private Reply plans(Request request) {
        String idPatient = request.patient().getString("idPatient");
        JSONObject prescription = request.own("prescriptions", "idPhrmed", request.required("idPhrMed", "门诊病历号不能为空"), "处方不存在");
        JSONArray medpers = request.body().getJSONArray("idMedpersList");
        if (medpers == null || medpers.isEmpty() || !prescription.getString("idMedpers").equals(medpers.getJSONObject(0).getString("idMedpers"))) {
            throw Reply.fail("处方信息有误");
        }
        JSONObject address = request.own("addresses", "idAddr", request.required("idAddr", "请选择收货地址"), "地址不存在");
        JSONArray groups = new JSONArray();
        for (Object row : state.table("drugstores")) {
            JSONObject store = (JSONObject) row;
            if (store.getString("nmProvince").equals(address.getString("nmProvince"))) {
                groups.add(plan(prescription, store, address));
            }
        }
        groups.sort((a, b) -> Double.compare(planAmt(a), planAmt(b)));
        for (int i = 0; i < groups.size(); i++) {
            JSONObject group = groups.getJSONObject(i);
            group.getJSONObject("planInfo").put("is_recommend", i == 0 ? "1" : "0");
            JSONObject kept = new JSONObject(true);
            kept.put("planID", group.getJSONObject("planInfo").get("planID"));
            kept.put("idPatient", idPatient);
            kept.put("cdHisPrescrip", prescription.get("cdHisPrescrip"));
            kept.put("idAddr", address.get("idAddr"));
            for (String field : new String[]{"planAmt", "drugAmt", "freightAmt"}) {
                kept.put(field, group.getJSONObject("planInfo").get(field));
            }
            kept.putAll(group);
            state.table("plans").add(kept);
        }
        return Reply.a(groups);
    }

    private static double planAmt(Object group) {
        return ((JSONObject) group).getJSONObject("planInfo").getDoubleValue("planAmt");
    }

    /** The OrderGroup of one pharmacy: one order of all the drugs, sent by its carrier. */
    private JSONObject plan(JSONObject prescription, JSONObject store, JSONObject address) {
        JSONArray goods = new JSONArray();
        double drugAmt = 0;
        for (Object row : prescription.getJSONArray("drugs")) {
            JSONObject use = (JSONObject) row;
            JSONObject drug = state.find("drugs", "idDrug", use.get("idDrug"));
            double price = money(drug.getDoubleValue("salePrice") * store.getDoubleValue("rate"));
            double subtotal = money(price * use.getIntValue("num"));
            drugAmt = money(drugAmt + subtotal);
            JSONObject item = new JSONObject(true);
            item.put("drugID", drug.get("idDrug"));
            item.put("drugGName", drug.get("drugName"));
            item.put("drugName", drug.get("productGName"));
            item.put("model", drug.get("model"));
            item.put("salePrice", String.valueOf(price));
            item.put("qty", use.getString("num"));
            item.put("subtotal", String.valueOf(subtotal));
            goods.add(item);
        }
        double freight = store.getDoubleValue(store.getString("nmCity").equals(address.getString("nmCity")) ? "freightCity" : "freightProvince");
        JSONObject transport = new JSONObject(true);
        transport.put("transportPlatfrom", store.get("transportPlatfrom"));
        transport.put("freightAmt", String.valueOf(freight));
        transport.put("transportID", state.newId());
        JSONObject drugstore = new JSONObject(true);
        for (String field : new String[]{"storeName", "phone", "storeAddress"}) {
            drugstore.put(field, store.get(field));
        }
        JSONObject amounts = new JSONObject(true);
        amounts.put("goodsAmt", String.valueOf(drugAmt));
        amounts.put("freightAmt", String.valueOf(freight));
        amounts.put("totalAmt", String.valueOf(money(drugAmt + freight)));
        JSONObject order = new JSONObject(true);
        order.put("transportInfo", transport);
        order.put("drugstoreInfo", drugstore);
        order.put("goodsInfo", goods);
        order.put("orderInfo", amounts);
        JSONObject planInfo = new JSONObject(true);
        planInfo.put("planID", state.newId());
        planInfo.put("drugAmt", drugAmt);
        planInfo.put("freightAmt", freight);
        planInfo.put("planAmt", money(drugAmt + freight));
        planInfo.put("orderNum", 1);
        JSONObject group = new JSONObject(true);
        group.put("planInfo", planInfo);
        group.put("orderList", Arrays.asList(order));
        return group;
    }
}

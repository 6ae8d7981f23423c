package standin.server;

import static standin.server.State.contains;
import static standin.server.State.empty;
import static standin.server.State.millis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the stand-in backend server (stubs/): doctors, E35–E49 and E55 of
 * shared/API.md §4. Tables: "doctors" (DoctorInfo rows + addrCity, itemGroup, qrCode), "services"
 * (the doctors' services, whose ids and prices the doctors are shown with; phone service
 * schedules, day = offset from today), "follows" {idPatient, idDoctorAccount},
 * "reports" {idReport, idPatient, idDoctorAccount, fgDis ("2" under audit, "0" accepted: the
 * doctor directs the patient), change, bhigh, blow, illdes, illImgs, dtmCrt}, and "orders" (E55).
 * The doctor accepts a report on his side, outside the patient app.
 */
final class DoctorRoutes implements Routes {
    private static final String A = "jzgxp/attdoctor/";
    private static final String S = "jzgxp/doctorSearch/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(S + "famousDocs", this::famousDoctors);
        router.post(S + "searchAll", this::searchAll);
        router.post(S + "search", this::search);
        router.get(S + "followlist", request -> doctorsOf(request, "follows"));
        router.get(S + "unfollowlist", this::notFollowed);
        router.post("jzgxp/medidoctor/doctor", this::consultDoctors);
        router.get("jzgxp/myinfo/queryDoctorDetails", this::details);
        router.get("jzgxp/myinfo/queryDoctortelServiceInfo", this::phoneService);
        router.get(A + "attentionDoctorNew", request -> follow(request, true));
        router.get(A + "cancelAttentionDoctorNew", request -> follow(request, false));
        router.get(A + "cancelDoctor1", this::cancelReport);
        router.get(A + "checkPernRegDoctor", this::checkReport);
        router.post(A + "pernRegDoctor", this::report);
        router.get(A + "myFocusDocs", request -> doctorsOf(request, "reports"));
        router.get(A + "getAttentionDoctorList", request -> doctorsOf(request, "follows"));
        router.get("jzgxc/order/patient/queryMyOrderIng/{idService}", this::ongoingOrder);
    }

    private JSONObject doctor(String idDoctorAccount) {
        return state.find("doctors", "idDoctorAccount", idDoctorAccount, "医生不存在");
    }

    /** The patient's row of a table (follows, reports) for the doctor, or any doctor when null. */
    private JSONObject rowOf(String table, JSONObject patient, String idDoctorAccount) {
        for (JSONObject o : state.rows(table, "idPatient", patient == null ? null : patient.getString("idPatient"))) {
            if (idDoctorAccount == null || idDoctorAccount.equals(o.getString("idDoctorAccount"))) {
                return o;
            }
        }
        return null;
    }

    /** The doctor's service of the goods type ("1" image-text, "2" phone), or null. */
    private JSONObject service(JSONObject doctor, String cdTypeGoods) {
        for (JSONObject o : state.rows("services", "idDoctorAccount", doctor.getString("idDoctorAccount"))) {
            if (cdTypeGoods.equals(o.getString("cdTypeGoods"))) {
                return o;
            }
        }
        return null;
    }

    /** A copy of the doctor with the ids and prices of his services, the rows orders are priced from. */
    private JSONObject priced(JSONObject doctor) {
        JSONObject priced = new JSONObject(true);
        priced.putAll(doctor);
        JSONObject image = service(doctor, "1");
        if (image != null) {
            for (String field : new String[]{"idServer", "idService", "idServiceImg"}) {
                priced.put(field, image.get("idService"));
            }
            priced.put("price", image.get("price"));
            priced.put("priceImg", image.get("price"));
            priced.put("cost", image.getString("price"));
        }
        JSONObject phone = service(doctor, "2");
        if (phone != null && doctor.containsKey("serviceTel")) {
            JSONObject tel = new JSONObject(true);
            tel.putAll(doctor.getJSONObject("serviceTel"));
            tel.put("price", phone.get("price"));
            priced.put("serviceTel", tel);
        }
        return priced;
    }

    /** DoctorInfo as the patient (null: not logged in) sees it: followed, reported. */
    private JSONObject info(JSONObject doctor, JSONObject patient) {
        JSONObject info = priced(doctor);
        info.remove("qrCode");
        String id = doctor.getString("idDoctorAccount");
        info.put("fgAttention", rowOf("follows", patient, id) == null ? "0" : "1");
        JSONObject report = rowOf("reports", patient, id);
        info.put("fgDis", report == null ? "1" : report.getString("fgDis"));
        return info;
    }

    private static boolean phoneOpen(JSONObject doctor) {
        JSONObject tel = doctor.getJSONObject("serviceTel");
        return tel != null && "1".equals(tel.getString("fgShelfStatus"));
    }

    /** The doctors that pass the test, page pageNumber of them when it is given. */
    private List<JSONObject> doctors(Request request, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (Object row : state.table("doctors")) {
            if (test.test((JSONObject) row)) {
                found.add((JSONObject) row);
            }
        }
        return request.page(found, "pageNumber");
    }

    private Reply infos(Request request, List<JSONObject> doctors) {
        JSONObject patient = request.accountOrNull() == null ? null : request.patient();
        JSONArray rows = new JSONArray();
        for (JSONObject doctor : doctors) {
            rows.add(info(doctor, patient));
        }
        return Reply.a(rows);
    }

    private static boolean inCity(JSONObject doctor, String city) {
        return empty(city) || city.equals(doctor.getString("addrCity"));
    }

    /** E35: the doctors of a city (all when no city is given), a page. */
    private Reply famousDoctors(Request request) {
        String city = request.param("addrCity");
        return infos(request, doctors(request, d -> inCity(d, city)));
    }

    /** E36: the doctors of the city whose name holds the text. */
    private Reply searchAll(Request request) {
        String name = request.required("name", "请输入关键字");
        String city = request.param("addrCity");
        return infos(request, doctors(request, d -> inCity(d, city) && contains(d.getString("nmEmp"), name)));
    }

    /** E37: the doctors whose name or skills hold the text. */
    private Reply search(Request request) {
        String name = request.required("name", "请输入关键字");
        return infos(request, doctors(request, d -> contains(d.getString("nmEmp"), name) || contains(d.getString("specSkl"), name)));
    }

    /** E39: the doctors the patient does not follow (E38 is E49). */
    private Reply notFollowed(Request request) {
        JSONObject patient = request.patient();
        return infos(request, doctors(request, d -> rowOf("follows", patient, d.getString("idDoctorAccount")) == null));
    }

    /**
     * E40: the doctors of itemGroup whose name, hospital, title, department or skills hold the
     * text name (all when empty), a page, in the shape of DoctorInfo3/FreeClinicDoctor.
     */
    private Reply consultDoctors(Request request) {
        String group = request.param("itemGroup");
        String name = request.param("name");
        JSONArray rows = new JSONArray();
        for (JSONObject d : doctors(request, d -> (empty(group) || group.equals(d.getString("itemGroup")))
                && (empty(name) || contains(d.getString("nmEmp"), name) || contains(d.getString("nmOrg"), name)
                || contains(d.getString("nmTitle"), name) || contains(d.getString("nmDeptSecond"), name)
                || contains(d.getString("specSkl"), name)))) {
            JSONObject row = new JSONObject(true);
            JSONObject priced = priced(d);
            row.put("id", d.get("idDoctorAccount"));
            row.put("idDoctorAccount", d.get("idDoctorAccount"));
            row.put("name", d.get("nmEmp"));
            row.put("title", d.get("nmTitle"));
            row.put("hospital", d.get("nmOrg"));
            row.put("department", d.get("nmDeptSecond"));
            row.put("department2", d.get("nmDept"));
            row.put("major", d.get("specSkl"));
            row.put("avator", d.get("imgDoctor"));
            for (String field : new String[]{"flagImg", "idServiceImg", "priceImg", "salesCountImg", "serviceTel"}) {
                row.put(field, priced.get(field));
            }
            row.put("flagTel", phoneOpen(d) ? 1 : 0);
            rows.add(row);
        }
        return Reply.a(rows);
    }

    /** E41: [DoctorInfo] of the doctor (idEmp = the account id). */
    private Reply details(Request request) {
        return infos(request, List.of(doctor(request.required("idEmp", "医生id不能为空"))));
    }

    /** E42: the doctor's phone service with its slots by day; nothing when he has none. */
    private Reply phoneService(Request request) {
        JSONObject doctor = doctor(request.required("idEmp", "医生id不能为空"));
        JSONObject service = service(doctor, "2");
        if (service == null) {
            return Reply.a(null);
        }
        Map<Integer, JSONObject> days = new LinkedHashMap<>();
        for (Object row : service.getJSONArray("schedule")) {
            JSONObject slot = (JSONObject) row;
            LocalDate date = LocalDate.now().plusDays(slot.getIntValue("day"));
            long serviceDate = millis(date.atStartOfDay());
            JSONObject day = days.computeIfAbsent(slot.getIntValue("day"), d -> new JSONObject(true));
            day.put("serviceDate", serviceDate);
            day.putIfAbsent("isFull", "0");
            day.computeIfAbsent("info", k -> new JSONArray());
            String startEnd = slot.getString("dtmStartEnd");
            boolean future = millis(date.atTime(LocalTime.parse(startEnd.substring(0, 5)))) > System.currentTimeMillis();
            boolean full = OrderRoutes.live(state, "idGood", slot.getString("idSchedule")) != null;
            JSONObject info = new JSONObject(true);
            info.put("idSchedule", slot.get("idSchedule"));
            info.put("serviceDate", serviceDate);
            info.put("dtmStartEnd", startEnd);
            info.put("noTime", slot.get("noTime"));
            info.put("isFull", full ? "0" : "1");
            info.put("isUse", future ? "1" : "0");
            info.put("price", service.get("price"));
            day.getJSONArray("info").add(info);
            if (!full) {
                day.put("isFull", "1");
            }
        }
        JSONObject found = new JSONObject(true);
        found.put("idService", service.get("idService"));
        found.put("idDoctor", doctor.get("idDoctorAccount"));
        found.put("isOpen", phoneOpen(doctor) ? "1" : "0");
        found.put("minPrice", service.getString("price"));
        found.put("serviceInfo", new ArrayList<>(days.values()));
        return Reply.a(found);
    }

    /** E43, E44: follow or unfollow a doctor. */
    private Reply follow(Request request, boolean on) {
        JSONObject patient = request.patient();
        String id = doctor(request.required("idDoctor", "医生id不能为空")).getString("idDoctorAccount");
        JSONObject row = rowOf("follows", patient, id);
        if (on && row == null) {
            row = new JSONObject(true);
            row.put("idPatient", patient.get("idPatient"));
            row.put("idDoctorAccount", id);
            state.table("follows").add(row);
        } else if (!on) {
            state.table("follows").remove(row);
        }
        return Reply.a(null);
    }

    /** E46: may the patient report to a doctor: "0" yes; else the doctor reported to, "2" when he already directs the patient. */
    private Reply checkReport(Request request) {
        JSONObject report = rowOf("reports", request.patient(), null);
        JSONObject check = new JSONObject(true);
        check.put("checkRes", report == null ? "0" : "0".equals(report.getString("fgDis")) ? "2" : "1");
        if (report != null) {
            check.put("idDoctor", report.get("idDoctorAccount"));
            check.put("nmDoctor", doctor(report.getString("idDoctorAccount")).get("nmEmp"));
        }
        return Reply.a(check);
    }

    /** E47: a report to a doctor, under audit; one doctor at a time unless change is "1". */
    private Reply report(Request request) {
        JSONObject patient = request.patient();
        JSONObject doctor = doctor(request.required("idDoctorAccount", "医生id不能为空"));
        JSONObject before = rowOf("reports", patient, null);
        if (before != null && !"1".equals(request.param("change"))) {
            throw Reply.fail("您已向" + doctor(before.getString("idDoctorAccount")).getString("nmEmp") + "医生报到");
        }
        state.table("reports").remove(before);
        JSONObject report = new JSONObject(true);
        report.put("idReport", state.newId());
        report.put("idPatient", patient.get("idPatient"));
        report.put("idDoctorAccount", doctor.get("idDoctorAccount"));
        report.put("fgDis", "2");
        report.put("change", request.param("change"));
        report.put("bhigh", request.required("bhigh", "请输入高压"));
        report.put("blow", request.required("blow", "请输入低压"));
        report.put("illdes", request.param("illdes"));
        JSONArray images = request.body().getJSONArray("illImgs");
        report.put("illImgs", images == null ? new JSONArray() : images);
        report.put("dtmCrt", System.currentTimeMillis());
        state.table("reports").add(report);
        return Reply.a(null);
    }

    /** E45: cancel the report to a doctor. */
    private Reply cancelReport(Request request) {
        JSONObject report = rowOf("reports", request.patient(), request.required("idDoctor", "医生id不能为空"));
        if (report == null) {
            throw Reply.fail("您未向该医生报到");
        }
        state.table("reports").remove(report);
        return Reply.a(null);
    }

    /** E48 (reports: the doctors that accepted the patient's report), E49 (follows). */
    private Reply doctorsOf(Request request, String table) {
        JSONObject patient = request.patient();
        List<JSONObject> doctors = new ArrayList<>();
        for (JSONObject o : state.rows(table, "idPatient", patient.getString("idPatient"))) {
            if ("follows".equals(table) || "0".equals(o.getString("fgDis"))) {
                doctors.add(doctor(o.getString("idDoctorAccount")));
            }
        }
        return infos(request, doctors);
    }

    /** E55: the id of the patient's paid, unfinished order of the service, or nothing. */
    private Reply ongoingOrder(Request request) {
        String idService = request.param("idService");
        for (JSONObject order : state.rows("orders", "idPatient", request.patient().getString("idPatient"))) {
            if ("3".equals(order.getString("orStatus")) && idService.equals(order.getJSONArray("goodInfos").getJSONObject(0).getString("idService"))) {
                return Reply.a(order.getString("idOrder"));
            }
        }
        return Reply.a(null);
    }
}

package standin.server;

import static standin.server.State.millis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.zlg.patients.storage.BloodPressureClassifier;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the stand-in backend server (stubs/): blood pressure and blood sugar, E22–E29 of
 * shared/API.md §4. Tables: "healthdata" {id, userId (= idPatient), bHigh, bLow, hRate,
 * measureDate "yyyy-MM-dd", measureTime "HH:mm", dtmCrt (ms, set when stored), operateTime,
 * resourceScr ("4" = from a device, not deletable)} and "sugarRecords" (SugarRecord rows + idPern
 * = idPatient; cdIndex "BI_001" sugar, "BI_002" HbA1c). E25 groups the stored readings by day,
 * 06:00–22:00 counting as daytime (inferred), and grades them with the app's
 * BloodPressureClassifier. E25 and E26 may also be called by the trend pages (assets web-h5/).
 */
final class HealthRoutes implements Routes {
    private static final String P = "jzgxp/healthdata/";
    private static final String S = "jzgxp/healthrecord/";
    /** Days per page of E25 (inferred). */
    private static final int DAYS = 5;
    /** E25 grade by classifier level 1..6: "0" green, "-1" orange, the others red (inferred). */
    private static final String[] GRADES = {"3", "0", "-1", "-2", "-3", "-3"};
    private static final String[] LEVELS = {"偏低", "正常", "正常高值", "轻度高血压", "中度高血压", "重度高血压"};
    private static final String[] SUGAR = {"偏低", "正常", "偏高", "较高"};
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get(P + "latestFive", this::latestFive);
        router.post(P + "inpuHealthdata", this::addPressure);
        router.get(P + "delete", this::deletePressure);
        router.get("doctor/mobile/user/health/healthList", this::days);
        router.post(S + "queryPageList", request -> sugarPage(request, r -> "BI_001".equals(r.getString("cdIndex")))
                .header("Access-Control-Allow-Origin", "*"));
        router.post(S + "queryPageList2", request -> sugarPage(request, r -> true));
        router.post(S + "queryPageListBI", request -> sugarPage(request, r -> "BI_002".equals(r.getString("cdIndex"))));
        router.post(S + "addMyBodyindex", this::addSugar);
    }

    /** The rows of a table owned by the patient, latest measurement first. */
    private List<JSONObject> rows(String table, String owner, String idPatient, String date, String time) {
        List<JSONObject> rows = state.rows(table, owner, idPatient);
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString(date) + " " + r.getString(time)).reversed());
        return rows;
    }

    private List<JSONObject> pressures(String idPatient) {
        return rows("healthdata", "userId", idPatient, "measureDate", "measureTime");
    }

    /** E22 */
    private Reply latestFive(Request request) {
        List<JSONObject> rows = pressures(request.patient().getString("idPatient"));
        return Reply.a(rows.subList(0, Math.min(5, rows.size())));
    }

    private static int number(Request request, String name, String errmsg) {
        try {
            return Integer.parseInt(request.required(name, errmsg).trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(errmsg);
        }
    }

    /** E23 */
    private Reply addPressure(Request request) {
        JSONObject row = new JSONObject(true);
        row.put("id", state.newId());
        row.put("userId", request.patient().getString("idPatient"));
        for (String name : new String[]{"bHigh", "bLow", "hRate"}) {
            row.put(name, String.valueOf(number(request, name, "血压数据不正确")));
        }
        LocalDateTime at = LocalDateTime.of(LocalDate.parse(request.required("measureDate", "日期不能为空")),
                LocalTime.parse(request.required("measureTime", "时间不能为空")));
        row.put("measureDate", at.toLocalDate().toString());
        row.put("measureTime", at.toLocalTime().toString());
        row.put("dtmCrt", System.currentTimeMillis());
        row.put("operateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        row.put("resourceScr", request.param("resourceScr"));
        state.table("healthdata").add(row);
        return Reply.a(null);
    }

    /** E24: only the caller's own readings, and none from a device. */
    private Reply deletePressure(Request request) {
        String id = request.required("id", "id不能为空");
        for (JSONObject row : pressures(request.patient().getString("idPatient"))) {
            if (id.equals(row.getString("id")) && !"4".equals(row.getString("resourceScr"))) {
                state.table("healthdata").remove(row);
                return Reply.a(null);
            }
        }
        throw Reply.fail("记录不存在");
    }

    private static int level(JSONObject row) {
        return BloodPressureClassifier.classify(row.getIntValue("bHigh"), row.getIntValue("bLow"));
    }

    /** The averages of some readings of a day, graded; null for none. */
    private static JSONObject average(List<JSONObject> rows) {
        if (rows.isEmpty()) {
            return null;
        }
        long high = 0, low = 0, rate = 0;
        for (JSONObject row : rows) {
            high += row.getIntValue("bHigh");
            low += row.getIntValue("bLow");
            rate += row.getIntValue("hRate");
        }
        JSONObject avg = new JSONObject(true);
        avg.put("avgH", String.valueOf(Math.round((double) high / rows.size())));
        avg.put("avgL", String.valueOf(Math.round((double) low / rows.size())));
        avg.put("avgR", String.valueOf(Math.round((double) rate / rows.size())));
        avg.put("highAvg", avg.get("avgH"));
        avg.put("lowAvg", avg.get("avgL"));
        avg.put("rateAvg", avg.get("avgR"));
        int level = BloodPressureClassifier.classify(avg.getIntValue("avgH"), avg.getIntValue("avgL"));
        avg.put("grade", GRADES[level - 1]);
        avg.put("gradeNew", LEVELS[level - 1]);
        return avg;
    }

    /** E25 (envelope B): DAYS days of readings a page, latest day first, with their averages. */
    private Reply days(Request request) {
        JSONObject account = request.accountOrNull();
        if (account == null) {
            return Reply.bError(1029, "患者未登录");
        }
        int page = Math.max(1, Integer.parseInt(request.param("page") == null ? "1" : request.param("page")));
        Map<String, List<JSONObject>> byDay = new LinkedHashMap<>();
        for (JSONObject row : pressures(account.getString("idPatient"))) {
            byDay.computeIfAbsent(row.getString("measureDate"), d -> new ArrayList<>()).add(row);
        }
        List<String> dates = new ArrayList<>(byDay.keySet());
        JSONArray days = new JSONArray();
        for (String date : dates.subList(Math.min((page - 1) * DAYS, dates.size()), Math.min(page * DAYS, dates.size()))) {
            List<JSONObject> rows = byDay.get(date);
            List<JSONObject> daytime = new ArrayList<>();
            List<JSONObject> night = new ArrayList<>();
            JSONArray list = new JSONArray();
            for (JSONObject row : rows) {
                LocalTime time = LocalTime.parse(row.getString("measureTime"));
                boolean isDay = !time.isBefore(LocalTime.of(6, 0)) && time.isBefore(LocalTime.of(22, 0));
                (isDay ? daytime : night).add(row);
                JSONObject item = new JSONObject(true);
                item.put("id", row.get("id"));
                item.put("resourceScr", row.get("resourceScr"));
                item.put("resourceName", "4".equals(row.getString("resourceScr")) ? "设备上传" : "手机录入");
                item.put("high", row.get("bHigh"));
                item.put("low", row.get("bLow"));
                item.put("rate", row.get("hRate"));
                item.put("createtime", millis(LocalDateTime.of(LocalDate.parse(date), time)));
                item.put("grade", GRADES[level(row) - 1]);
                item.put("gradeNew", LEVELS[level(row) - 1]);
                item.put("level", level(row) == 2 ? "0" : "1");
                list.add(item);
            }
            JSONObject day = new JSONObject(true);
            day.put("date", millis(LocalDate.parse(date).atStartOfDay()));
            day.put("jsonAvg", average(rows));
            day.put("jsonDayAvg", average(daytime));
            day.put("jsonNightAvg", average(night));
            day.put("list", list);
            days.add(day);
        }
        JSONObject data = new JSONObject(true);
        data.put("healthdata", days);
        JSONObject success = new JSONObject(true);
        success.put("next_url", page * DAYS < dates.size() ? state.url + "doctor/mobile/user/health/healthList?page=" + (page + 1) : "");
        success.put("data", data);
        return Reply.b(success).header("Access-Control-Allow-Origin", "*");
    }

    /** E26–E28: {rows} of the caller's sugar records that pass the filter, a page of them. */
    private Reply sugarPage(Request request, Predicate<JSONObject> filter) {
        List<JSONObject> rows = rows("sugarRecords", "idPern", request.patient().getString("idPatient"), "dtIndex", "tmScopeIndex");
        rows.removeIf(filter.negate());
        return Reply.a(Map.of("rows", request.page(rows, "pageNumber")));
    }

    /** E29: a sugar reading, graded by the bands before a meal (sdScopeIndex 1) or at other times. */
    private Reply addSugar(Request request) {
        float value;
        try {
            value = Float.parseFloat(request.required("quanIndex", "血糖值不能为空"));
        } catch (NumberFormatException e) {
            throw Reply.fail("血糖值不正确");
        }
        boolean beforeMeal = "1".equals(request.param("sdScopeIndex"));
        int result = value <= 3.9f ? 0 : value <= (beforeMeal ? 6.0f : 7.7f) ? 1 : value < (beforeMeal ? 7.0f : 11.1f) ? 2 : 3;
        JSONObject row = new JSONObject(true);
        row.put("idBodyindex", state.newId());
        row.put("idPern", request.patient().getString("idPatient"));
        row.put("dtIndex", LocalDate.parse(request.required("dtIndex", "日期不能为空")).toString());
        row.put("tmScopeIndex", LocalTime.parse(request.required("tmScopeIndex", "时间不能为空")).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        row.put("sdScopeIndex", beforeMeal ? 1 : 2);
        row.put("nmScopeIndex", request.param("nmScopeIndex"));
        row.put("cdIndex", "BI_001");
        row.put("quanIndex", value);
        row.put("unitIndex", "mmol/L");
        row.put("cdResult", String.valueOf(result + 1));
        row.put("nmResult", SUGAR[result]);
        row.put("dtmCrt", System.currentTimeMillis());
        state.table("sugarRecords").add(row);
        return Reply.a(null);
    }
}

package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the stand-in backend server (stubs/): choosing a doctor and a diagnosis for an
 * image-text consultation, E37–E39 and E65 of shared/API.md §4. Tables "doctors", "follows"
 * {idPatient, idDoctorAccount} and "icd" (ICD rows {cd, na, naIcd, cdIcd, py, wb}).
 */
final class ConsultRoutes implements Routes {
    private static final String S = "jzgxp/doctorSearch/";
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post(S + "search", request -> {
            String name = request.required("name", "请输入关键字");
            return doctors(request, d -> contains(d.getString("nmEmp"), name) || contains(d.getString("specSkl"), name), true);
        });
        router.get(S + "followlist", request -> doctors(request, d -> followed(request, d), false));
        router.get(S + "unfollowlist", request -> doctors(request, d -> !followed(request, d), true));
        router.post("jzgxc/recipeDic/queryICD", this::icd);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private boolean followed(Request request, JSONObject doctor) {
        String idPatient = request.patient().getString("idPatient");
        for (Object row : state.table("follows")) {
            JSONObject follow = (JSONObject) row;
            if (idPatient.equals(follow.getString("idPatient")) && doctor.getString("idDoctorAccount").equals(follow.getString("idDoctorAccount"))) {
                return true;
            }
        }
        return false;
    }

    /** E37–E39: [DoctorInfo] of the doctors that pass the test, a page of them when paged. */
    private Reply doctors(Request request, Predicate<JSONObject> test, boolean paged) {
        List<Object> found = new ArrayList<>();
        for (Object row : state.table("doctors")) {
            if (test.test((JSONObject) row)) {
                found.add(row);
            }
        }
        return Reply.a(new JSONArray(paged ? OrderRoutes.page(request, found) : found));
    }

    /** E65: the ICD diagnoses whose name, code or initials hold instr, page pageNo of pageSize. */
    private Reply icd(Request request) {
        String instr = request.required("instr", "请输入疾病名称");
        List<Object> found = new ArrayList<>();
        for (Object row : state.table("icd")) {
            JSONObject icd = (JSONObject) row;
            if (contains(icd.getString("na"), instr) || contains(icd.getString("naIcd"), instr)
                    || contains(icd.getString("py"), instr) || contains(icd.getString("cdIcd"), instr)) {
                found.add(icd);
            }
        }
        int size = request.body().getIntValue("pageSize");
        int start = (request.body().getIntValue("pageNo") - 1) * size;
        JSONObject page = new JSONObject(true);
        page.put("total", found.size());
        page.put("start", start);
        page.put("limit", size);
        page.put("items", found.subList(Math.min(start, found.size()), Math.min(found.size(), start + size)));
        return Reply.a(page);
    }
}

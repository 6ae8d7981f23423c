package standin.server;

import static standin.server.State.contains;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in backend server (stubs/): choosing a diagnosis for an image-text
 * consultation, E65 of shared/API.md §4. Table "icd" (ICD rows {cd, na, naIcd, cdIcd, py, wb}).
 */
final class ConsultRoutes implements Routes {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.post("jzgxc/recipeDic/queryICD", this::icd);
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
        JSONObject page = new JSONObject(true);
        page.put("total", found.size());
        page.put("start", (request.body().getIntValue("pageNo") - 1) * size);
        page.put("limit", size);
        page.put("items", request.page(found, "pageNo"));
        return Reply.a(page);
    }
}

package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend server (stubs/): the portal's H5 pages that are computed per
 * patient. GET wx/medic/notice?uuid= is the medication reminder (WebPageLauncher): the medicines
 * of the patient's prescriptions with dose and frequency. The medical-record page
 * html/gx_dossier.html reads its uuid in the browser (#/?uuid=) and is a file in data/pages/.
 */
final class PageRoutes implements Routes {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("wx/medic/notice", this::medicationNotice);
    }

    private Reply medicationNotice(Request request) {
        JSONObject patient = state.find("patients", "uuid", request.param("uuid"));
        if (patient == null) {
            return Reply.page(404, "用药提醒", "<p>未找到该患者</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (JSONObject prescription : state.rows("prescriptions", "idPatient", patient.getString("idPatient"))) {
            for (Object item : prescription.getJSONArray("drugs")) {
                JSONObject use = (JSONObject) item;
                JSONObject drug = state.find("drugs", "idDrug", use.get("idDrug"));
                rows.append("<li>").append(Reply.escape(drug == null ? use.get("idDrug") : drug.get("drugName")))
                        .append(" ").append(Reply.escape(use.get("dosage")))
                        .append(" ").append(Reply.escape(use.get("frequency"))).append("</li>");
            }
        }
        return Reply.page(200, "用药提醒", "<h3>" + Reply.escape(patient.get("nmPatient")) + "的用药提醒</h3>"
                + (rows.length() == 0 ? "<p>暂无用药提醒</p>" : "<ul>" + rows + "</ul>"));
    }
}

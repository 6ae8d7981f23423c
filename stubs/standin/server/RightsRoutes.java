package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend server (stubs/): the patient's service packages, E69 of
 * shared/API.md §4. Table "rights": {idSvRights, idPatient, title, idDoctorAccount, startTime,
 * endTime, status ("2" in use, "3" ended), services: [{idService, serviceName, serviceCode,
 * totalTimes, remainingTimes, rateDiscount, idSvRights}]}; the doctor's card comes from "doctors",
 * the beneficiary from "patients". A service is closed (open false) while its doctor's
 * consultations are closed (setopen not "1").
 */
final class RightsRoutes implements Routes {
    @Override
    public void register(Router router, State state) {
        router.post("jzgxp/rights/queryPatientRightsList", request -> {
            JSONObject patient = request.patient();
            JSONArray list = new JSONArray();
            for (JSONObject rights : state.rows("rights", "idPatient", patient.getString("idPatient"))) {
                list.add(item(state, rights, patient));
            }
            JSONObject page = new JSONObject(true);
            page.put("pageNumber", request.param("pageNumber"));
            page.put("list", request.page(list, "pageNumber"));
            return Reply.a(page);
        });
    }

    private static JSONObject item(State state, JSONObject rights, JSONObject patient) {
        JSONObject doctor = state.find("doctors", "idDoctorAccount", rights.getString("idDoctorAccount"));
        JSONObject item = new JSONObject(true);
        item.putAll(rights);
        item.put("docName", doctor.get("nmDoctor"));
        item.put("doctorAvatar", doctor.get("imgDoctor"));
        item.put("technical", doctor.get("nmTitle"));
        item.put("administrative", doctor.get("nmDeptSecond"));
        item.put("address", doctor.get("nmOrg"));
        item.put("userName", patient.get("nmPatient"));
        item.put("userSex", patient.get("nmSex"));
        item.put("userAge", patient.get("age"));
        JSONArray services = new JSONArray();
        for (Object service : rights.getJSONArray("services")) {
            JSONObject copy = new JSONObject(true);
            copy.putAll((JSONObject) service);
            if (!"1".equals(doctor.getString("setopen"))) {
                copy.put("open", false);
            }
            services.add(copy);
        }
        item.put("services", services);
        return item;
    }
}

package standin.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in backend server (stubs/): the home tab, E19 (banners) and E21 (the doctor of
 * a scanned QR code) of shared/API.md §4. Tables: "banners" {img, url, type "h5"|"native", isShow
 * "1" shown} and "doctors" (qrCode = the text of the doctor's QR code).
 */
final class HomeRoutes implements Routes {
    private State state;

    @Override
    public void register(Router router, State state) {
        this.state = state;
        router.get("jzgxc/app/android/patient/banner", this::banners);
        router.get("jzgxp/myinfo/queryDocRPs", this::doctorOfCode);
    }

    /** E19: the banners that are shown. */
    private Reply banners(Request request) {
        return Reply.a(state.rows("banners", "isShow", "1"));
    }

    /** E21: DoctorInfo2 of the doctor whose QR code was read: yltBasicsId (his account id), the field the app reads. */
    private Reply doctorOfCode(Request request) {
        JSONObject doctor = state.find("doctors", "qrCode", request.required("wxRQContent", "二维码内容不能为空"), "未找到该二维码对应的医生");
        JSONObject found = new JSONObject(true);
        found.put("yltBasicsId", doctor.get("idDoctorAccount"));
        return Reply.a(found);
    }
}

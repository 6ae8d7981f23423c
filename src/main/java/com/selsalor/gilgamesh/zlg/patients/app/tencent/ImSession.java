package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.BooleanFlags;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.model.h.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

/**
 * The patient's Tencent IM session: log in and out, the ids of chats, the stored unread counts.
 */
public class ImSession {

    /**
     * Logs the IM user in with the identifier and signature of the app login (imIdentifier,
     * imUserSig).
     */
    public static void login(String identifier, String userSig) {
        TUIKit.login(identifier, userSig, new Logged("IM login"));
    }

    public static void logout() {
        TUIKit.logout(new Logged("IM logout"));
    }

    /**
     * The id of the direct chat between a doctor (idThirdPlatform) and a patient (gxyUserId), used
     * where an order id goes. It starts with "9", the mark of chats that are no paid order.
     */
    public static String buildTimId(String doctorId, String patientId) {
        return "9" + doctorId + "_" + patientId;
    }

    /**
     * The IM identifier of the doctor with idDoctorAccount.
     */
    public static String buildKey(String idDoctorAccount) {
        DoctorInfo doctor = new DoctorInfo();
        doctor.idDoctorAccount = idDoctorAccount;
        return doctor.getImIdentifier();
    }

    /**
     * Stores the unread counts of the logged-in patient and tells the badge (BooleanFlags).
     */
    public static void saveSummaryLocal(CountSummary summary) {
        if (BaseApplication.patientInfo == null) {
            return;
        }
        UserSession.getInstance().setTencentMsgCount(summary, BaseApplication.patientInfo.idPatientAccount);
        EventBusUtils.post(new BooleanFlags());
    }

    private static class Logged implements IUIKitCallBack {
        private final String what;

        Logged(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(Object data) {
            LogUtils.i(what + " done");
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            LogUtils.e(what + " failed: " + errCode + " " + errMsg);
        }
    }
}

package com.selsalor.gilgamesh.zlg.patients.storage;

import com.google.gson.Gson;
import com.selsalor.gilgamesh.master.Preferences;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.ResidentOrderRow;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;

import java.util.List;

/**
 * The stored session and settings of the app, in master's Preferences. Objects are stored as
 * JSON text written by Gson from their fields; readers parse it back. A null value removes the key.
 */
public class UserSession {
    /**
     * The keys of a login; clearSession removes them. The phone stays, to prefill the next login.
     */
    private static final String[] LOGIN_KEYS = {"userInfo", "token", "pwd", "imUserSig", "imIdentifier", "insCertUrl"};
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return Preferences.getInstance().getStringData(key);
    }

    public void putString(String key, String value) {
        Preferences.getInstance().setStringData(key, value);
    }

    /**
     * Removes the stored login and ends the login of this process: the BaseApplication login
     * state that onCreate restores from these keys.
     */
    public void clearSession() {
        for (String key : LOGIN_KEYS) {
            putString(key, null);
        }
        BaseApplication.patientInfo = null;
        BaseApplication.token = null;
        BaseApplication.userToken = null;
        BaseApplication.userId = null;
        BaseApplication.hasPassword = false;
    }

    /**
     * "first" once the guide has been shown.
     */
    public String getFirstInto() {
        return getString("firstInto");
    }

    public void setFirstInto(String firstInto) {
        putString("firstInto", firstInto);
    }

    /**
     * "privacy" once the privacy terms have been accepted.
     */
    public String getPrivacy() {
        return getString("privacy");
    }

    public void setPrivacy(String privacy) {
        putString("privacy", privacy);
    }

    /**
     * The patient of the login, as JSON text.
     */
    public String getUserInfo() {
        return getString("userInfo");
    }

    public void setUserInfo(PatientInfo patientInfo) {
        putString("userInfo", patientInfo == null ? null : new Gson().toJson(patientInfo));
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    /**
     * "true" when the account has a password.
     */
    public String getPwd() {
        return getString("pwd");
    }

    public void setPwd(String pwd) {
        putString("pwd", pwd);
    }

    public String getPhone() {
        return getString("phone");
    }

    public void setPhone(String phone) {
        putString("phone", phone);
    }

    public String getImUserSig() {
        return getString("imUserSig");
    }

    public void setImUserSig(String imUserSig) {
        putString("imUserSig", imUserSig);
    }

    public String getImIdentifier() {
        return getString("imIdentifier");
    }

    public void setImIdentifier(String imIdentifier) {
        putString("imIdentifier", imIdentifier);
    }

    public void setInsCertUrl(String insCertUrl) {
        putString("insCertUrl", insCertUrl);
    }

    /**
     * The address of the Bluetooth cuff last measured with.
     */
    public String getBluetoothAddress() {
        return getString("bluetoothAddress");
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        putString("bluetoothAddress", bluetoothAddress);
    }

    /**
     * The unread IM counts (CountSummary JSON) of the patient account idPatientAccount.
     */
    public String getTencentMsgCount(String idPatientAccount) {
        return getString("tencentMsgCount" + idPatientAccount);
    }

    public void setTencentMsgCount(Object countSummary, String idPatientAccount) {
        putString("tencentMsgCount" + idPatientAccount, countSummary == null ? null : new Gson().toJson(countSummary));
    }

    /**
     * The IM consultations (ResidentOrderRow list JSON) of the patient account idPatientAccount.
     */
    public String getTencentDirectIm(String idPatientAccount) {
        return getString("tencentDirectIm" + idPatientAccount);
    }

    public void setTencentDirectIm(List<ResidentOrderRow> rows, String idPatientAccount) {
        putString("tencentDirectIm" + idPatientAccount, rows == null ? null : new Gson().toJson(rows));
    }
}

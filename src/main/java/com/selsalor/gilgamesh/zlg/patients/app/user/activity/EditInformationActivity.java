/*
 * Saves edits to the logged-in patient's profile. On submit it reads name, sex, birth date, id
 * card, phone, address and avatar from the inherited input fields into a map and posts it to the
 * savePatient endpoint. On success the returned PatientInfo replaces both the global patientInfo
 * and the session's user info, then the screen closes. On failure the server's message is shown.
 * Page lifecycle and events are reported to MobclickAgent.
 */
package com.selsalor.gilgamesh.zlg.patients.app.user.activity;

import android.text.TextUtils;

import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.app.user.base.BaseUserInputActivity;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑个人信息
 */

public class EditInformationActivity extends BaseUserInputActivity {


    /**
     * The MobclickAgent onResume and onPause calls come in pairs so the page's time on screen is
     * tracked between them.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        super.loadViewLayout();
        getMainTitle().setText("个人信息");
        MobclickAgent.onEvent(this, "hmtc_hzapp_10005");
    }

    @Override
    protected void submitInfo() {
        MobclickAgent.onEvent(this, "hmtc_hzapp_10006");
        String _idCard = idCardEdit.getText().toString().trim();

        // a non-empty field sends the stored id card, an empty field sends the empty text
        saveInfo(nameEdit.getText().toString().trim(), !NullUtils.isEmpty(_idCard) ? idCard : _idCard, birthText.getText().toString().trim());
    }


    /**
     * Returns without posting when no patient is loaded, because the address and avatar fallbacks
     * below read from BaseApplication.patientInfo.
     */
    private void saveInfo(String name, String idCard, String birth) {

        if (BaseApplication.patientInfo == null) return;

        Map<String, Object> map = new HashMap<>();
        map.put("nmPatient", name);
        // A checked box sends code "1" and "男", and an unchecked one sends "2" and "女", so sex is
        // never sent as unset.
        map.put("cdSex", manCheckBox.isChecked() ? "1" : "2");
        map.put("nmSex", manCheckBox.isChecked() ? "男" : "女");
        map.put("bod", birth);
        map.put("idCert", idCard);
        map.put("comTele", phoneEdit.getText().toString().trim());

        // A null addressMap means no new area was picked: the codes go as "-1", and the names come
        // from the stored patient's address, keyed 1 for province, 2 for city and 3 for county.
        if (addressMap == null) {
            map.put("cdAddrProv", "-1");
            map.put("cdAddrCity", "-1");
            map.put("cdAddrCounty", "-1");

            map.put("addrProv", BaseApplication.patientInfo.getAddStrMap().get(1));
            map.put("addrCity", BaseApplication.patientInfo.getAddStrMap().get(2));
            map.put("addrCounty", BaseApplication.patientInfo.getAddStrMap().get(3));

        } else {
            // This branch expects addressMap to hold entries for all three keys, 1 to 3.
            map.put("cdAddrProv", addressMap.get(1).cd);
            map.put("cdAddrCity", addressMap.get(2).cd);
            map.put("cdAddrCounty", addressMap.get(3).cd);

            map.put("addrProv", addressMap.get(1).nm);
            map.put("addrCity", addressMap.get(2).nm);
            map.put("addrCounty", addressMap.get(3).nm);
        }

        // An empty headUrl keeps the current avatar, and a null stored avatar is sent as "".
        if (TextUtils.isEmpty(headUrl)) {
            map.put("imgPatient", (BaseApplication.patientInfo.imgPatient == null ? "" : BaseApplication.patientInfo.imgPatient));
        } else {
            map.put("imgPatient", headUrl);
        }

        TypedRequest.post5(baseActivity, "jzgxp/myinfopatient/savePatient", map, PatientInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("提交中");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {

                    // Writing the result to both the global field and the session keeps both in
                    // step with the saved profile.
                    BaseApplication.patientInfo = (PatientInfo) result.data;

                    UserSession.getInstance().setUserInfo((PatientInfo)result.data);

                    showToast("保存成功");
                    finish();
                } else
                    showToast(result.getErrorMessage());

            }

            @Override
            public void onError3(Throwable result) {
                dismissLoadDialog();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }
}

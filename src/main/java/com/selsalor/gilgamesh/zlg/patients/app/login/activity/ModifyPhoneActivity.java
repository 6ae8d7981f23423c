/*
 * Moves the signed-in account to a new phone number, confirmed by the account password and an SMS
 * code requested for the new number. The get-code button checks the number and requests a code.
 * The confirm button checks every field, encodes the password, and posts the old number from
 * BaseApplication together with the new one. On success UserSession is cleared, a ModifyPhoneEvent
 * is posted and the screen closes.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPhoneEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhoneActivity extends BaseCodeActivity {
    private EditText phoneEdit, passwordEdit, codeEdit;
    private TextView confirmText, getCodeText;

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
        setContentView(R.layout.activity_modify_phone);
        getMainTitle().setText("更换手机号");
    }

    @Override
    protected void findViews() {
        confirmText = (TextView) findView(R.id.tv_confirm);
        passwordEdit = (EditText) findView(R.id.et_password);
        phoneEdit = (EditText) findView(R.id.et_phone);
        codeEdit = (EditText) findView(R.id.et_code);
        getCodeText = (TextView) findView(R.id.tv_getCode);

        // Only the password field is bound to the confirm button's watcher. The countdown on the
        // get-code button is set up here, since logicData is empty.
        passwordEdit.addTextChangedListener(bindInputWatcher(passwordEdit, confirmText));

        startCountdown(getCodeText);
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run password first, then phone presence and format, then code, and
                // stop at the first failure. For example, a 5-character password is rejected
                // before the phone is examined.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (NullUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                } else if (password.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }

                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }

                if (!MobileCheckUtil.check(phone)) {
                    showToast("手机号格式有误");
                    return;
                }

                if (NullUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                // Checked last, just before BaseApplication.patientInfo.comTele is read as the old
                // number.
                if (!BaseApplication.isLoggedIn()) {
                    showToast("请先登陆");
                    return;
                }

                // Only the password is encoded; phone and code are sent as trimmed text.
                password = PasswordEncoder.encode(password);
                updatePhone(BaseApplication.patientInfo.comTele, phone, password, code);
            }
        });

        MotionEventUtils.motionEvent(getCodeText);
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // The number checked here is the new one typed on this screen, and the code is
                // requested for that number.
                String phone = phoneEdit.getText().toString().trim();
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!MobileCheckUtil.check(phone)) {
                    showToast("手机号格式有误");
                    return;
                }
                //请求网络
                requestSmsCode(getCodeText, phone);
                // Besides requestSmsCode, this also starts the base class's countDownTimer
                // directly.
                countDownTimer.start();
            }
        });
    }


    //更换手机号
    private void updatePhone(String comTele, String phone, String comPass, String code) {
        // The request carries the old and new numbers, the encoded password and the SMS code.
        Map<String, String> map = new HashMap<>();
        map.put("oldPhone", comTele);
        map.put("newPhone", phone);
        map.put("password", comPass);
        map.put("code", code);
        TypedRequest.post(baseActivity, "jzgxp/myinfopatient/updateUserPhone", map, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("修改中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                // On success the session is cleared, ModifyPhoneEvent is posted and the screen
                // finishes. A failed result only shows the server's message.
                if (result.isSuccess()) {
                    showToast("修改成功");
                    UserSession.getInstance().clearSession();
                    EventBusUtils.post(new ModifyPhoneEvent());
                    finish();
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors and a missing connection show different fixed messages, and the
                // fields keep their values for another try.
                dismissLoadDialog();
                showToast("网络错误");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}

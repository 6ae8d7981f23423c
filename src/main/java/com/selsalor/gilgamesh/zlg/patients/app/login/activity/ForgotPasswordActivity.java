/*
 * Lets a user reset a forgotten password with an SMS code. One button requests a code for a
 * validated phone number and starts the countdown inherited from BaseCodeActivity. The confirm
 * button validates phone, password and code before posting the reset. The phone field is prefilled
 * from UserSession, the password is passed through PasswordEncoder before sending, and a
 * successful reply closes the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * * 名称：忘记密码界面
 */
public class ForgotPasswordActivity extends BaseCodeActivity {
    private TextView confirmButton;

    private TextView getCodeButton;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_forgot_password);
        getMainTitle().setText("忘记密码");
    }

    @Override
    protected void findViews() {
        confirmButton = findView(R.id.tv_confirm);

        getCodeButton = findView(R.id.tv_getCode);

        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        passwordEdit = findView(R.id.et_password);
        passwordEdit.addTextChangedListener(bindInputWatcher(passwordEdit, confirmButton));

    }

    /**
     * <p>逻辑数据初始化</P>
     */
    @Override
    protected void logicData() {
        // Hands getCodeButton to the inherited countdown setup. The get-code handler later starts
        // countDownTimer.
        startCountdown(getCodeButton);
        String phone = UserSession.getInstance().getPhone();
        // A stored phone is filled in only when it is non-empty; otherwise the field keeps its
        // existing text.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    /**
     * <p>点击事件绑定</p>
     */
    @Override
    protected void addListener() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The trimmed phone must be non-empty and pass MobileCheckUtil.check before a code
                // is requested. A failure shows a toast and returns, so no request is made and the
                // countdown does not start.
                final String phone = phoneEdit.getText().toString().trim();
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                } else if ((!MobileCheckUtil.check(phone))) {
                    showToast("手机号格式有误");
                    return;
                }
                requestSmsCode(getCodeButton, phone);
                countDownTimer.start();
            }
        });

        MotionEventUtils.motionEvent(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                final String phone = phoneEdit.getText().toString().trim();
                final String password = passwordEdit.getText().toString().trim();
                final String code = codeEdit.getText().toString().trim();
                // The checks run in order, and only the first failure is reported. Inputs are
                // trimmed first, so " 12345 " counts as 5 characters and fails the 6-character
                // minimum. Lengths 6 to 16 inclusive pass, while 17 fails with the maximum
                // message.
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                } else if ((!MobileCheckUtil.check(phone))) {
                    showToast("手机号格式有误");
                    return;
                } else if (NullUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                } else if (password.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                } else if (password.length() > 16) {
                    showToast("密码不能多于16位");
                    return;
                } else if (NullUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Only the encoded form of the password goes into the request; the plain text is
                // not sent.
                String userPassword = PasswordEncoder.encode(password);
                resetPassword(phone, userPassword, code);
            }
        });
    }

    private void resetPassword(String phone, String pwd, String code) {
        // The forgetPass endpoint receives the form keys phone, newPwd and code. The reply is
        // typed as String.
        Map postParams = new HashMap<>();
        postParams.put("phone", phone);
        postParams.put("newPwd", pwd);
        postParams.put("code", code);
        TypedRequest.post5(baseActivity, "jzgxp/myinfopatient/forgetPass", postParams, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("修改中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                // The loading dialog shown in onStart is dismissed before either outcome is
                // reported.
                dismissLoadDialog();
                // On success the screen finishes and a toast confirms the change. Otherwise the
                // server's error message is shown, and the user stays on the screen to correct the
                // input.
                if (result.isSuccess()) {
                    finish();
                    showToast("修改成功");
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError3(Throwable error) {
                // A transport failure closes the loading dialog and shows a generic network error.
                dismissLoadDialog();
                showToast("网络错误");
            }

            @Override
            public void onNoNetwork() {
                // The no-network case shows a connection hint toast.
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 该页面是否为空！true：代表是，显示空页面；false：相反，正常显示页面。
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * 触发刷新事件！
     */
    @Override
    public void onRefresh() {

    }

}

/*
 * Set-password screen: the back-button toast says a password is needed on a first phone login. It
 * accepts a trimmed password of at least 6 characters, encodes it and posts it to setPass. On
 * success it sets BaseApplication.hasPassword, restarts push if stopped, and registers the patient
 * account id as the push alias. It then saves patientInfo, token and a "true" password flag to
 * UserSession, signs the profile in for analytics, posts a LoginEvent and closes. It depends on
 * BaseApplication.patientInfo and token being filled in before this screen opens.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SetPasswordActivity extends BaseCodeActivity {
    private EditText passwordEdit;
    private TextView confirmView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟的页面统计方法
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_set_password);
        getMainTitle().setText("设置密码");
    }

    @Override
    protected void findViews() {
        passwordEdit = findView(R.id.et_password);
        confirmView = findView(R.id.tv_confirm);

        // Uses the same inherited watcher pairing as registration, linking the password field to
        // the confirm view.
        passwordEdit.addTextChangedListener(bindInputWatcher(passwordEdit, confirmView));
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        // Leaving through the title-bar back arrow shows the reminder toast and closes the screen
        // without saving a password.
        getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("首次手机登录需设置密码");
                finish();
            }
        });


        MotionEventUtils.motionEvent(confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String pwd = passwordEdit.getText().toString().trim();
                if (NullUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                if (pwd.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }

                // Encodes the password after both checks, so a 6-character minimum on the raw text
                // is what decides acceptance.
                pwd = PasswordEncoder.encode(pwd);
                sendSmsRequest(pwd);
            }
        });
    }

    /**
     * The request map carries only the encoded password, and the callback handles the loading
     * dialog and the results.
     */
    private void sendSmsRequest(String password) {
        Map<String, String> map = new HashMap<>();
        map.put("password", password);
        TypedRequest.post5(
                baseActivity,
                "jzgxp/myinfopatient/setPass",
                map,
                String.class,
                new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        showLoadDialog("设置中...");
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        dismissLoadDialog();
                        if (result.isSuccess()) {
                            // The in-memory flag is set before the session is saved, so code
                            // reading BaseApplication sees the new state at once.
                            BaseApplication.hasPassword = true;
                            // Restarts a stopped push service so that the alias set next is
                            // registered on a running service.
                            if (JPushInterface.isPushStopped(Configuration.getContext())) {
                                JPushInterface.resumePush(Configuration.getContext());
                            }
                            // The alias is the patient's idPatientAccount, and the empty callback
                            // means the alias result is never checked.
                            JPushInterface.setAlias(getApplicationContext(), BaseApplication.patientInfo.idPatientAccount, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                }
                            });
                            UserSession.getInstance().setUserInfo(BaseApplication.patientInfo);
                            UserSession.getInstance().setToken(BaseApplication.token);
                            // Stores the literal "true" as a has-password marker, not the password
                            // itself.
                            UserSession.getInstance().setPwd("true");

                            // Analytics sign-in uses idPatient, while the push alias uses
                            // idPatientAccount.
                            MobclickAgent.onProfileSignIn(BaseApplication.patientInfo.idPatient);
                            // LoginEvent is posted before finish, so subscribers are notified
                            // while this screen is closing.
                            EventBusUtils.post(new LoginEvent());
                            finish();
                        } else {
                            showToast(result.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError3(Throwable err) {
                        dismissLoadDialog();
                        showToast("网络错误");
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen first, and then the same reminder as the back
        // arrow is shown.
        super.onBackPressed();
        showToast("首次手机登录需设置密码");

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty content to the base class.
        return false;
    }
}

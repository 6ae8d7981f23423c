/*
 * Signs a patient in by phone number, using either a password or an SMS code picked from two tabs.
 * The tab sets loginType, which is sent as the request's type field. It also decides whether the
 * code field carries an encoded password or the SMS code. A successful reply is copied into
 * BaseApplication's static fields. Accounts without a password are sent on to set one; the others
 * are also saved to UserSession and signed in to IM and push, and the screen closes. A LoginEvent
 * is posted in both cases, and a RegisterLoginEvent fills in the phone field.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.event.RegisterLoginEvent;
import com.selsalor.gilgamesh.zlg.patients.model.account.LoginVo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseCodeActivity {
    private LinearLayout passwordLayout, codeLayout, oneStateLayout, twoStateLayout;
    private ImageView registerImage, closeImage;
    private TextView getCodeText, loginText, forgetText, oneStateText;
    private TextView twoStateText, agreementText;
    private EditText passwordEdit, codeEdit, phoneEdit;
    /**
     * Set only by setLoginMode: 1 for password login, 0 for SMS-code login. It is sent to the
     * server as the type value and chooses which checks the login button runs.
     */
    private int loginType;//登录类型默认密码登录 1
    private View oneStateLine, twoStateLine;

    //==========================================生命周期和初始化================================================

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
        setContentView(R.layout.activity_login);
        // Hides the main RelativeLayout supplied by the base class and turns off its status bar
        // flag for this screen.
        getMainRelativeLayout().setVisibility(View.GONE);

        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        // Registered here so that refresh(RegisterLoginEvent) can receive events while this
        // activity exists.
        EventBusUtils.register(this);
        passwordLayout = (LinearLayout) findView(R.id.ll_password);
        codeLayout = (LinearLayout) findView(R.id.ll_code);
        oneStateLayout = (LinearLayout) findView(R.id.ll_oneState);
        twoStateLayout = (LinearLayout) findView(R.id.ll_twoState);
        phoneEdit = (EditText) findView(R.id.et_phone);
        passwordEdit = (EditText) findView(R.id.et_password);
        agreementText = (TextView) findView(R.id.tv_agreement);
        loginText = (TextView) findView(R.id.tv_login);
        codeEdit = (EditText) findView(R.id.et_code);
        forgetText = (TextView) findView(R.id.tv_forget);
        registerImage = (ImageView) findView(R.id.iv_register);
        closeImage = (ImageView) findView(R.id.iv_close);
        getCodeText = (TextView) findView(R.id.tv_getCode);
        oneStateText = (TextView) findView(R.id.tv_oneState);
        twoStateText = (TextView) findView(R.id.tv_twoState);
        oneStateLine = findView(R.id.v_oneState);
        twoStateLine = findView(R.id.v_twoState);

        // Both the code field and the password field feed base-class watchers bound to the login
        // button; the code watcher is also given 4 as an argument.
        codeEdit.addTextChangedListener(createInputWatcher(codeEdit, loginText, 4));
        passwordEdit.addTextChangedListener(bindInputWatcher(passwordEdit, loginText));
        // Caps passwords at 16 characters. With the 6-character minimum checked on login, accepted
        // passwords are 6 to 16 characters long.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // The lead-in text is wrapped in a font tag so Html.fromHtml renders it grey, and the two
        // clickable spans are appended after it.
        String agreement = String.format("<font color=\"#666666\">%s", "点击登录即表示同意");
        SpannableString span1 = new SpannableString("《浙里管用户协议》");
        // Each ClickableSpan covers its whole string. updateDrawState removes the default link
        // underline and recolours the span with main_color2.
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Only the user-agreement span hides the keyboard before opening its web page; the
                // privacy span opens its page directly.
                hideKeyboard();
                WebPageLauncher.openUserAgreement(baseContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(baseContext, R.color.main_color2));
            }
        }, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString span2 = new SpannableString("、《隐私保护条款》");
        span2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.openPrivacyClause(baseContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(baseContext, R.color.main_color2));
            }
        }, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(Html.fromHtml(agreement));
        agreementText.append(span1);
        agreementText.append(span2);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void logicData() {
        // Sets up the countdown on the get-code button, then selects password mode, which also
        // clears both input fields.
        startCountdown(getCodeText);
        setLoginMode(1);

        // Pre-fills the last saved phone number; a null or empty value leaves the field unchanged.
        String phone = UserSession.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
        }
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(closeImage);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });

        MotionEventUtils.motionEvent(oneStateLayout);
        oneStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //密码登录
                hideKeyboard();
                setLoginMode(1);
            }
        });

        MotionEventUtils.motionEvent(twoStateLayout);
        twoStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证码登录
                hideKeyboard();
                setLoginMode(2);
            }
        });

        MotionEventUtils.motionEvent(registerImage);
        registerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                openActivity(RegisterActivity.class);
            }
        });

        //忘记密码
        MotionEventUtils.motionEvent(forgetText);
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                openActivity(ForgotPasswordActivity.class);
            }
        });

        //获取验证码
        MotionEventUtils.motionEvent(getCodeText);
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // Unlike the login button, requesting a code also checks the phone format with
                // MobileCheckUtil before calling requestSmsCode.
                String phone = phoneEdit.getText().toString().trim();
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!MobileCheckUtil.check(phone)) {
                    showToast("手机号格式有误");
                    return;
                }
                requestSmsCode(getCodeText, phone);
            }
        });

        //登陆
        MotionEventUtils.motionEvent(loginText);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The fields are trimmed, so a password made only of spaces counts as empty. Only
                // the phone's presence is checked here, not its format.
                String phone = phoneEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // In password mode, for example, "abc12" (5 characters) is rejected and "abc123"
                // passes; the password is then encoded with PasswordEncoder and sent in the code
                // slot.
                if (loginType == 1) {
                    if (NullUtils.isEmpty(pwd)) {
                        showToast("请输入密码");
                        return;
                    } else if (pwd.length() < 6) {
                        showToast("密码长度需大于6位");
                        return;
                    }

                    String pw = PasswordEncoder.encode(pwd);
                    login(phone, pw);

                } else {
                    // SMS mode sends the trimmed code as typed, with no length check.
                    if (NullUtils.isEmpty(code)) {
                        showToast("请输入验证码");
                        return;
                    }
                    login(phone, code);
                }
            }
        });
    }

    /**
     * Switches the highlighted tab and the visible input block; mode 2 sets loginType to 0, not 2.
     * Both inputs are cleared on every switch, so text left from the other mode is not sent. Any
     * mode other than 1 or 2 changes nothing.
     */
    private void setLoginMode(int mode) {
        switch (mode) {
            case 1:
                loginType = 1;
                oneStateText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                oneStateLine.setVisibility(View.VISIBLE);
                twoStateText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                twoStateLine.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);

                codeEdit.setText("");
                passwordEdit.setText("");
                break;
            case 2:
                loginType = 0;
                twoStateText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                twoStateLine.setVisibility(View.VISIBLE);
                oneStateText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                oneStateLine.setVisibility(View.GONE);
                codeLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);

                codeEdit.setText("");
                passwordEdit.setText("");
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Posts phone, type and code to the login endpoint and parses the reply as LoginVo. The code
     * value holds the encoded password when loginType is 1 and the SMS code when it is 0.
     */
    private void login(final String phone, final String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", String.valueOf(loginType));
        map.put("code", code);
        TypedRequest.post(baseActivity, "jzgxp/myinfopatient/login", map, LoginVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("登录中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    LoginVo loginVo = (LoginVo) result.data;
                    // The reply is copied into BaseApplication's static fields first, including
                    // gxyUserId on the patient object, so both branches below see the same
                    // signed-in state.
                    BaseApplication.patientInfo = loginVo.patient;
                    BaseApplication.patientInfo.gxyUserId = loginVo.gxyUserId;
                    BaseApplication.token = loginVo.token;
                    BaseApplication.userId = loginVo.imIdentifier;
                    BaseApplication.userToken = loginVo.imUserSig;
                    BaseApplication.hasPassword = loginVo.pwd;
                    // An account without a password goes to SetPasswordActivity before anything is
                    // written to UserSession and before IM and push are set up. The LoginEvent it
                    // posts still carries the reply, phone, code and type.
                    if (!loginVo.pwd) {//代表该用户没有密码
                        openActivityAndCloseThis(SetPasswordActivity.class);//设置密码
                        EventBusUtils.post(new com.selsalor.gilgamesh.zlg.patients.event.LoginEvent(loginVo, phone, code, String.valueOf(loginType)));
                        return;
                    } else {
                        UserSession.getInstance().setUserInfo(loginVo.patient);
                        UserSession.getInstance().setInsCertUrl(loginVo.insCertUrl);
                        UserSession.getInstance().setImUserSig(BaseApplication.userToken);
                        UserSession.getInstance().setImIdentifier(BaseApplication.userId);

                        // IM login uses the identifier and signature just stored in
                        // BaseApplication.
                        ImSession.login(BaseApplication.userId, BaseApplication.userToken);

                        //开启推送
                        if (JPushInterface.isPushStopped(Configuration.getContext())) {
                            JPushInterface.resumePush(Configuration.getContext());
                        }

                        // Push is resumed if it had been stopped, and the device alias is then set
                        // to the patient's account id; the alias callback ignores its result.
                        JPushInterface.setAlias(getApplicationContext(), BaseApplication.patientInfo.idPatientAccount,
                                new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int i, String s, Set<String> set) {
                                    }
                                });

                        UserSession.getInstance().setToken(loginVo.token);
                        // Stores pwd as the string "true", since only accounts with a password
                        // reach this branch.
                        UserSession.getInstance().setPwd("" + loginVo.pwd);
                        UserSession.getInstance().setPhone(phone);

                        // Signs the analytics profile in with the patient id, then posts
                        // LoginEvent before the activity finishes.
                        MobclickAgent.onProfileSignIn(BaseApplication.patientInfo.idPatient);
                        EventBusUtils.post(new com.selsalor.gilgamesh.zlg.patients.event.LoginEvent(loginVo, phone, code, String.valueOf(loginType)));
                        LoginActivity.this.finish();
                    }
                }
                // Shows the reply's error message. The no-password branch returns before this
                // line; the other success branch has no return, so execution reaches here from it
                // as well as from failed results.
                showToast(result.getErrorMessage());
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadDialog();
                showToast("网络错误");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Runs on the main thread when a RegisterLoginEvent is posted and fills the phone field with
     * the event's account value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(RegisterLoginEvent event) {
        phoneEdit.setText(event.account);
    }
}

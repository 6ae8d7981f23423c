/*
 * Registration screen that collects a phone number, an SMS code and a password, checks them
 * locally, encodes the password and posts all three to the registration service. findViews binds
 * the views, hands them to the inherited input-watcher and countdown helpers, and builds the
 * agreement line with two clickable links. addListener installs the close, get-code and register
 * handlers, and the register handler feeds register. A successful response closes the screen. An
 * "already registered" reply instead offers a dialog that posts a RegisterLoginEvent with the
 * phone number and closes; any other failure shows the server's message.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MobileCheckUtil;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.event.RegisterLoginEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseCodeActivity {
    private EditText phoneEdit;
    private EditText passwordEdit, codeEdit;
    private TextView getCodeView, agreementView, registerView;
    private ImageView closeView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟的页面统计方法
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume above, since the analytics library times a page
        // between matching resume and pause calls.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register);
        getMainRelativeLayout().setVisibility(View.GONE);
        // The title is set even though the base layout container was just hidden.
        getMainTitle().setText("注册");
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        passwordEdit = findView(R.id.et_password);
        getCodeView = findView(R.id.tv_getCode);
        agreementView = findView(R.id.tv_agreement);
        registerView = findView(R.id.tv_register);
        closeView = findView(R.id.iv_close);

        passwordEdit.addTextChangedListener(bindInputWatcher(passwordEdit, registerView));
        // Caps typed input at 16 characters; with the 6-character minimum in the register handler,
        // a trimmed password must be 6 to 16 characters long.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        // Passes the get-code view to the base class's countdown helper during setup, before any
        // click.
        startCountdown(getCodeView);

        // The grey prefix is built as HTML so it can carry its own colour, while the two links are
        // appended afterwards as separate spans.
        String txt = String.format("<font color=\"#666666\">%s", "点击注册即表示同意");
        final SpannableString agree1 = new SpannableString("《浙里管用户协议》");
        // Each span covers its whole string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended next
        // to it from joining the clickable range.
        agree1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only this link hides the keyboard before opening its page; the privacy link does
                // not.
                hideKeyboard();
                WebPageLauncher.openUserAgreement(baseContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default underline and uses main_color2 so the links don't get the
                // platform's default link style.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(baseContext, R.color.main_color2));
            }
        }, 0, agree1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The leading "、" separator is inside this span, so tapping the separator also opens the
        // privacy page.
        final SpannableString agree2 = new SpannableString("、《隐私保护条款》");
        agree2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebPageLauncher.openPrivacyClause(baseContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(baseContext, R.color.main_color2));
            }
        }, 0, agree2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);


        // setText replaces any earlier content, and append then adds the spanned strings with
        // their click spans intact.
        agreementView.setText(Html.fromHtml(txt));
        agreementView.append(agree1);
        agreementView.append(agree2);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(closeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        MotionEventUtils.motionEvent(getCodeView);
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Trimmed so that stray spaces neither count as input nor fail the format check.
                String phone = phoneEdit.getText().toString().trim();
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!MobileCheckUtil.check(phone)) {
                    showToast("手机号格式有误");
                    return;
                }

                // Runs only when the number is non-empty and passes MobileCheckUtil, so the base
                // class never gets a malformed phone.
                requestSmsCode(getCodeView, phone);

            }
        });

        MotionEventUtils.motionEvent(registerView);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Checks run in a fixed order: phone empty, phone format, password empty, password
                // shorter than 6, code empty. Only the first failure is toasted; for example, a
                // valid phone with the 5-character password "abcde" stops at "密码不能少于6位" before the
                // code is checked.
                String phone = phoneEdit.getText().toString().trim();
                String pwd = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (NullUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!MobileCheckUtil.check(phone)) {
                    showToast("手机号格式有误");
                    return;
                }
                if (NullUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                if (pwd.length() < 6) {
                    showToast("密码不能少于6位");
                    return;
                }

                if (NullUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Encoding happens after validation, so the length rule applies to the raw trimmed
                // text and not to the encoded form.
                pwd = PasswordEncoder.encode(pwd);
                register(phone, pwd, code);
            }
        });
    }

    /**
     * Sends phone, encoded password and code as a form map to regService, expecting a String
     * payload. The callback opens the loading dialog on start and closes it on success or error.
     */
    private void register(String phone, String pwd, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("code", code);
        TypedRequest.post5(
                baseActivity,
                "jzgxp/myinfopatient/regService",
                map,
                String.class,
                new TypedRequest.DataCallback() {


                    @Override
                    public void onStart() {
                        showLoadDialog("注册中...");
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        dismissLoadDialog();
                        if (result.isSuccess()) {
                            showToast("注册成功");
                            finish();
                        } else if (result.getErrorMessage().toString().equals("该账号已经注册过！")) {
                            // The prompt rereads the phone field when the response arrives, so it
                            // shows whatever the field holds at that moment.
                            baseActivity.showAlertDialog("",
                                    new StringBuffer(result.getErrorMessage())
                                            .append("\n是否使用")
                                            .append(phoneEdit.getText().toString().trim())
                                            .append("登陆").toString(),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The event carries the trimmed phone as the account, and the
                                    // screen closes only after the user confirms.
                                    RegisterLoginEvent event = new RegisterLoginEvent();
                                    event.account = phoneEdit.getText().toString().trim();
                                    EventBusUtils.post(event);
                                    dialog.dismiss();
                                    finish();
                                }
                            });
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
                        // Unlike the other paths, this one does not call dismissLoadDialog.
                        showToast("请检查网络连接");
                    }

                }
        );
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

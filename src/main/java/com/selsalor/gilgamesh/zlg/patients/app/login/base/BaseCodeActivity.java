/*
 * Supports screens that request an SMS verification code. An input watcher enables the code button
 * once enough text is entered. The send flow then locks the button, calls the SMS endpoint and, on
 * success, runs a 60-second countdown label. startCountdown must run before requestSmsCode,
 * because the request callbacks start the timer it creates and reset the button it stores.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.base;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.account.LoginVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

public abstract class BaseCodeActivity extends BaseFrameActivity {
    /**
     * Created by startCountdown but started only by a successful SMS response; resetCodeButton
     * cancels it.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Button stored by startCountdown; the SMS callbacks reset this one, not the argument passed
     * to requestSmsCode.
     */
    protected TextView codeButton;

    /**
     * Uses a minimum of 6: with 5 characters the button stays disabled on the gray background, and
     * with 6 it becomes enabled.
     */
    protected TextWatcher bindInputWatcher(EditText editText, TextView codeButton) {
        return createInputWatcher(editText, codeButton, 6);
    }

    protected TextWatcher createInputWatcher(final EditText editText, final TextView codeButton, final int minLength) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText's length on every edit, so deleting below minLength disables
                // the button again.
                if (editText.length() >= minLength) {
                    codeButton.setEnabled(true);
                    codeButton.setBackgroundResource(R.drawable.main_bg_not_edge);
                } else {
                    codeButton.setEnabled(false);
                    codeButton.setBackgroundResource(R.drawable.main_bg_not_gray);
                }
            }
        };
    }

    protected void startCountdown(final TextView codeButton) {
        this.codeButton = codeButton;
        countDownTimer = new CountDownTimer(60000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                // Adds 15 ms before the integer division so a slightly early tick still shows the
                // whole second: 59990 ms gives 60005/1000 = 60, and 985 ms gives 1.
                codeButton.setText((millisUntilFinished + 15) / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                resetCodeButton(codeButton);
            }
        };
    }

    /**
     * Disables the button before sending so repeated taps cannot send twice; only resetCodeButton
     * enables it again.
     */
    protected void requestSmsCode(TextView codeButton, String phone) {
        codeButton.setEnabled(false);
        codeButton.setText("获取中...");
        codeButton.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));

        sendSmsRequest(phone);
    }

    protected void resetCodeButton(TextView codeButton) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        codeButton.setText("获取验证码");
        codeButton.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
        codeButton.setEnabled(true);
    }

    private void sendSmsRequest(final String phone) {
        final String url = new StringBuffer("jzgxp/myinfopatient/sendSms").append("?phone=").append(phone).toString();
        TypedRequest.get(baseActivity, url, LoginVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(ApiResult result) {
                // Only a success result starts the countdown; a failed result shows its message
                // and restores the button at once.
                if (result.isSuccess()) {
                    countDownTimer.start();
                } else {
                    showToast(result.getErrorMessage());
                    resetCodeButton(codeButton);
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissLoadDialog();
                showToast("网络错误");
                resetCodeButton(codeButton);
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
                resetCodeButton(codeButton);
            }
        });
    }
}

/*
 * Changes the signed-in user's password using three fields: old, new and confirmation. The confirm
 * button checks them in order, encodes the old and new values with PasswordEncoder, and posts them
 * to the update endpoint. On success the screen closes, a ModifyPasswordEvent is posted and
 * UserSession is cleared. Otherwise the server's message or a fixed error message is shown.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.login.base.BaseCodeActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.event.ModifyPasswordEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseCodeActivity {
    private TextView confirmText;
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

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
        setContentView(R.layout.activity_modify_password);
        getMainTitle().setText("修改密码");
    }

    @Override
    protected void findViews() {
        oldPasswordEdit = (EditText) findView(R.id.et_oldPassword);
        newPasswordEdit = (EditText) findView(R.id.et_newPassword);
        confirmPasswordEdit = (EditText) findView(R.id.et_confirmPassword);
        confirmText = (TextView) findView(R.id.tv_confirm);

        // All three fields are capped at 16 characters, but only the old-password field drives the
        // confirm button's watcher.
        confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        newPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        oldPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        oldPasswordEdit.addTextChangedListener(bindInputWatcher(oldPasswordEdit, confirmText));
    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first failure: empty fields, then old equal to new, then
                // new not matching the confirmation, then new too short. Comparisons use trimmed
                // plain text before encoding, and the old password has no minimum length.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();

                if (oldPassword.length() == 0) {
                    showToast("请输入原始密码");
                    return;
                }
                if (newPassword.length() == 0) {
                    showToast("请输入新密码");
                    return;
                }
                if (confirmPassword.length() == 0) {
                    showToast("请输入确认密码");
                    return;
                }

                if (oldPassword.equals(newPassword)) {
                    showToast("新密码与旧密码一致，请重新输入");
                    return;
                }

                if (!newPassword.equals(confirmPassword)) {
                    showToast("两次输入的密码不一致，请检查");
                    return;
                }

                // For example, "12345" entered twice passes the earlier checks and is stopped
                // here; "123456" is the shortest new password accepted.
                if (newPassword.length() < 6) {
                    showToast("新密码不能少于6位");
                    return;
                }

                // Values are encoded only after every comparison, so the equality checks above
                // compare what the user typed.
                oldPassword = PasswordEncoder.encode(oldPassword);
                newPassword = PasswordEncoder.encode(newPassword);

                updatePassword(oldPassword, newPassword);
            }
        });
    }

    //修改密码
    private void updatePassword(String oldPassword, String newPassword) {
        Map<String, String> map = new HashMap<>();
        map.put("oldPwd", oldPassword);
        map.put("newPwd", newPassword);
        // Posts oldPwd and newPwd, both already encoded, and expects a String payload.
        TypedRequest.post(baseActivity, "jzgxp/myinfopatient/updatePass", map, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("修改中...");
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                dismissLoadDialog();
                // On success the screen closes and the stored session is cleared after
                // ModifyPasswordEvent is posted. A failed result only shows the server's message
                // and leaves the screen open.
                if (apiResult.isSuccess()) {
                    finish();
                    showToast("修改成功");
                    EventBusUtils.post(new ModifyPasswordEvent());
                    UserSession.getInstance().clearSession();
                } else {
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A thrown error gets a fixed retry message; the fields keep their text.
                dismissLoadDialog();
                showToast("修改失败，请稍后重试");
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

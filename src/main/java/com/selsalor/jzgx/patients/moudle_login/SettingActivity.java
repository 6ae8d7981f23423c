/*
 * Settings screen that routes taps to phone, password, address, about, privacy, account-removal,
 * logout, update-check and window-permission actions, gating some of them on login and a completed
 * profile. loadData creates a LogoutPresenter and an UpdatePresenter and starts an update check,
 * whose result arrives in updateTip. Logout goes from a reused confirmation dialog through
 * logout() to the presenter. The presenter reports back through logoutResult or updateErrorState,
 * and both close the progress dialog. On the two brands tested by BrandUtil, an extra row checks
 * or opens the app's window permission settings.
 */
package com.selsalor.jzgx.patients.moudle_login;

import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selsalor.jzgx.patients.common.base.BaseActivity;
import com.selsalor.jzgx.patients.common.base.BaseWebViewActivity;
import com.selsalor.jzgx.patients.common.entity.LogoutEvent;
import com.selsalor.jzgx.patients.common.http.HttpInterface;
import com.selsalor.jzgx.patients.common.http.update.presenter.UpdatePresenter;
import com.selsalor.jzgx.patients.common.http.update.view.IUpdateView;
import com.selsalor.jzgx.patients.common.route.module.LoginIntent;
import com.selsalor.jzgx.patients.common.route.module.MeIntent;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.BrandUtil;
import com.selsalor.jzgx.patients.common.utils.OneClickUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.WindowPermissionCheck;
import com.selsalor.jzgx.patients.common.widget.dialog.CustomDialog;
import com.selsalor.jzgx.patients.moudle_login.presenter.LogoutPresenter;
import com.selsalor.jzgx.patients.moudle_login.view.ILogoutView;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements ILogoutView, IUpdateView {
    private RelativeLayout replacePhone;
    private RelativeLayout rlFixPwd;
    private RelativeLayout rlAbout;
    private RelativeLayout rlLogout;
    private RelativeLayout rlAddressSetting;
    private RelativeLayout rlClause;
    private Button btnLogout;
    private LogoutPresenter logoutPresenter;
    private RelativeLayout rlCheck;
    private RelativeLayout rlCheckPer;
    private Switch recommentSwitch;
    private TextView tvVerName;
    private TextView tvVerTip;
    private CustomDialog loginOutDialog;
    private UpdatePresenter updatePresenter;

    @Override
    public int getLayoutId() {
        // Reports an event key through AppUtils.mobclickAgent each time the layout id is
        // requested.
        AppUtils.mobclickAgent("hmtc_hzapp_40008");
        return R.layout.login_activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        replacePhone = findViewById(R.id.rl_replace_phone);
        rlAddressSetting = findViewById(R.id.rl_address_setting);
        rlFixPwd = findViewById(R.id.rl_fix_pwd);
        rlAbout = findViewById(R.id.rl_about);
        rlLogout = findViewById(R.id.rl_logout);
        rlClause = findViewById(R.id.rl_clause1);
        btnLogout = findViewById(R.id.btn_loginout);
        rlCheck = findViewById(R.id.rl_check);
        tvVerTip = findViewById(R.id.tv_ver_tip);
        tvVerName = findViewById(R.id.tv_ver_name);
        rlCheckPer = findViewById(R.id.rl_check_per);

        recommentSwitch = findViewById(R.id.sw_recommend);
        // The recommend preference defaults to true when it was never saved. The click listener
        // stores the state the switch has after the tap has toggled it.
        boolean aBoolean = SharedPreferenceUtils.getBoolean("recommend", true);
        recommentSwitch.setChecked(aBoolean);
        recommentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtils.putBoolean("recommend", recommentSwitch.isChecked());
            }
        });

        if (!isLogin()) {  //未登录则退出按钮不显示
            btnLogout.setVisibility(View.GONE);

        }
        // The permission row is shown only on the brands that setAlertPer handles; on any other
        // brand setAlertPer would do nothing.
        if (BrandUtil.isBrandHuawei() || BrandUtil.isBrandXiaoMi()) {
            rlCheckPer.setVisibility(View.VISIBLE);
        } else {
            rlCheckPer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        replacePhone.setOnClickListener(this);
        rlFixPwd.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlLogout.setOnClickListener(this);
        rlClause.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        rlCheck.setOnClickListener(this);
        rlAddressSetting.setOnClickListener(this);
        rlCheckPer.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        setPageTitle(getString(R.string.setting));
        logoutPresenter = new LogoutPresenter(this);
        updatePresenter = new UpdatePresenter(this, this);
        // Runs an update check when the screen opens, with different flags from the manual check
        // on rl_check; a newer version is reported through updateTip.
        updatePresenter.checkUpdate(true, true, false);
    }

    @Override
    public void onClick(View v) {
        if (OneClickUtils.isFastClick()) return;
        int id = v.getId();
        // Two gates run in order before dispatch. Example: a logged-out user tapping rl_fix_pwd is
        // sent to login. Once logged in but with an incomplete profile, the same tap opens the
        // user info screen. btn_loginout and rl_logout need only the login.
        if (id == R.id.rl_address_setting || id == R.id.rl_replace_phone
                || id == R.id.rl_fix_pwd || id == R.id.btn_loginout
                || id == R.id.rl_logout) { //需要登录
            if (!isLogin()) {
                LoginIntent.openLoginActivity();
                return;
            }
        }
        if (id == R.id.rl_address_setting || id == R.id.rl_replace_phone
                || id == R.id.rl_fix_pwd) { //需要完善资料
            if (!isCompleteBody()) {
                MeIntent.openUserInfoActivity();
                return;
            }
        }
        if (id == R.id.rl_replace_phone) {//更换手机号
            LoginIntent.openReplacePhoneActivity();
            AppUtils.mobclickAgent("hmtc_hzapp_400081");
        } else if (id == R.id.rl_fix_pwd) {//修改密码
            LoginIntent.openModifyPasswordActivity();
            AppUtils.mobclickAgent("hmtc_hzapp_400082");
        } else if (id == R.id.rl_about) {//关于我们
            LoginIntent.openAboutActivity();
            AppUtils.mobclickAgent("hmtc_hzapp_400083");
        } else if (id == R.id.rl_logout) {//注销账号
            LoginIntent.openLogOutActivity();
            AppUtils.mobclickAgent("hmtc_hzapp_400084");
        } else if (id == R.id.rl_clause1) {//隐私条款
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("web_url", HttpInterface.getProtoUrl("A006"));
            intent.putExtra("title", getString(R.string.protection_clause1));
            startActivity(intent);
            AppUtils.mobclickAgent("hmtc_hzapp_400085");
        } else if (id == R.id.btn_loginout) { //退出
            // The dialog is built on the first tap and reused on later taps, and the isShowing
            // check stops a second show from stacking on an open one.
            if (loginOutDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                loginOutDialog = builder.titleDoubleBtn(getString(R.string.tip), getString(R.string.confirm_logout));
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOutDialog.disMiss();
                        // Dismisses the confirmation first, then starts the request behind a
                        // progress dialog.
                        logout();
                    }
                });
                builder.setNegativeButton("取消"
                        , (dialog, which) -> loginOutDialog.disMiss());
            }
            if (!loginOutDialog.isShowing()) {
                loginOutDialog.show();
            }

        } else if (id == R.id.rl_check) {  //检查更新
            updatePresenter.checkUpdate(true, false, true);
        } else if (id == R.id.rl_address_setting) { //地址列表
            startActivity(MeIntent
                    .openAddressListActivityForCreateIntent(mContext, false));
        } else if (id == R.id.rl_check_per) { //小米/华为弹窗权限检查
            setAlertPer();
        }
    }

    private void logout() {
        showDialog();
        logoutPresenter.logout(mContext);
    }

    @Override
    public void logoutResult(Object data) {
        updateErrorState();
        AppUtils.clearCacheApp(this);
        AppUtils.logoutApp(false);
        EventBus.getDefault().post(new LogoutEvent());
        finish();
    }

    @Override
    public void updateErrorState() {
        dismissDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before loadData has created the presenter.
        if (logoutPresenter != null) {
            logoutPresenter.onDetachedView();
        }
    }

    @Override
    public void updateTip(boolean newVersion, String version) {
        if (newVersion) {
            tvVerTip.setVisibility(View.VISIBLE);
            tvVerName.setVisibility(View.VISIBLE);
            tvVerName.setText(String.format(getString(R.string.newest), version));
        }
    }


    /**
     * On the first brand it opens the permission editor for this package, unless isAllowed already
     * reports the op as allowed. On the second brand it delegates to WindowPermissionCheck, and on
     * other brands it does nothing.
     */
    private void setAlertPer() {
        if (BrandUtil.isBrandXiaoMi()) {
            if (isAllowed()) {
                return;
            }
            Intent localIntent = new Intent();
            localIntent.setAction("miui.intent.action.APP_PERM_EDITOR");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivity(localIntent);
        } else if (BrandUtil.isBrandHuawei()) {
            WindowPermissionCheck.checkPermission(this);
        }
    }

    private boolean isAllowed() {
        // Starts as false, so a failed lookup or call of the hidden method, or any mode other than
        // MODE_ALLOWED, counts as not allowed and makes setAlertPer open the editor.
        boolean b = false;
        AppOpsManager ops = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        try {
            // query the op mode through the hidden checkOpNoThrow API
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            int MODE_ALLOWED = AppOpsManager.MODE_ALLOWED;
            // Asks for the mode of the numeric op for this app's uid and package; the result comes
            // back as an Object and is unboxed to an int below.
            Object localObj = method.invoke(ops, 10021, android.os.Process.myUid(), getPackageName());
            int result = (Integer) localObj;
            if (result == MODE_ALLOWED) {
                b = true;
            }
        } catch (Exception e) {
            Log.e("SplashActivity", "not support");
        }
        return b;
    }

}

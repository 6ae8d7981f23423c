package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.WebActivity;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.AboutMeActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.SettingActivity;
import com.selsalor.gilgamesh.zlg.patients.app.system.activity.WriteOffActivity;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.StorageDir;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.InstallApkDialog;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.SynchronousDialog;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of shared/API.md §1 (3-10), driven through their screens. */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountJobsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the given one started last, built and set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewerReleaseIsOfferedAndItsPackageDownloaded() throws Exception {
        release("202", "强制更新", true);
        release("203", "新增血糖趋势", false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InstallApkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0.3", text(dialog.findViewById(R.id.tv_version)));
        assertEquals("新增血糖趋势", text(dialog.findViewById(R.id.tv_describe)));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(StorageDir.getInstance().getApkDir(), "gilgamesh.apk");
        dialog.findViewById(R.id.tv_upgrade).performClick();
        assertEquals("application/vnd.android.package-archive", started(main, Intent.ACTION_VIEW).getType());
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/release.txt")).readAllBytes(), "UTF-8").startsWith("203"));
        }
    }

    /** Waits for the activity to start an Intent with the action, passing over others. */
    static Intent started(Activity activity, String action) {
        Intent[] found = new Intent[1];
        StandInRule.idleUntil(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private void release(String ver, String des, boolean upgrade) {
        JSONObject row = new JSONObject();
        row.put("ver", ver);
        row.put("des", des);
        row.put("upgrade", upgrade);
        standIn.server.state.table("versions").add(row);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private ActivityController<MainActivity2> main;

    /** The program's main screen, its Mine tab, then the logged-out header's LoginActivity. */
    private LoginActivity loginFromMineTab() {
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        tap(main.get(), R.id.ll_four);
        tap(main.get(), R.id.ll_notLogin);
        return next(main.get());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = loginFromMineTab();
        type(login, R.id.et_phone, "");
        tap(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "13800000004");
        type(login, R.id.et_password, "abc124");
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(() -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_password, "abc123");
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(login::isFinishing);
        assertTrue(BaseApplication.isLoggedIn());
        assertEquals(BaseApplication.userName, UserSession.getInstance().getToken());
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
        assertEquals("赵六", text(main.get().findViewById(R.id.tv_name)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no newer release than the app's", dialog instanceof InstallApkDialog);
        }
    }

    /** A first login by SMS code: a password is set, and the hospital record with the phone is merged by its ID suffix. */
    @Test
    public void logInWithSmsCodeSetAPasswordAndMergeTheHospitalRecord() {
        LoginActivity login = loginFromMineTab();
        tap(login, R.id.ll_twoState);
        type(login, R.id.et_phone, "13900000002");
        tap(login, R.id.tv_getCode);
        StandInRule.idleUntil(() -> standIn.server.lastSmsCode("13900000002") != null);
        String code = standIn.server.lastSmsCode("13900000002");
        type(login, R.id.et_code, "0" + code);
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(() -> "验证码错误".equals(toast()));
        type(login, R.id.et_code, code);
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(login::isFinishing);
        SetPasswordActivity setPassword = next(login);
        type(setPassword, R.id.et_password, "lisi12");
        tap(setPassword, R.id.tv_confirm);
        StandInRule.idleUntil(setPassword::isFinishing);
        assertEquals(PasswordEncoder.encode("lisi12"), standIn.server.state.find("accounts", "phone", "13900000002").getString("password"));
        assertTrue(BaseApplication.isLoggedIn());

        Dialog merge = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            merge = dialog instanceof SynchronousDialog ? dialog : merge;
        }
        assertEquals("姓名：李四", text(merge.findViewById(R.id.tv_name)));
        merge.findViewById(R.id.tv_confirm).performClick();
        ((EditText) merge.findViewById(R.id.ppivPayPsd)).setText("2345");
        merge.findViewById(R.id.tv_confirmCode).performClick();
        StandInRule.idleUntil(() -> "验证失败，请重新输入".equals(toast()));
        ((EditText) merge.findViewById(R.id.ppivPayPsd)).setText("2349");
        merge.findViewById(R.id.tv_confirmCode).performClick();
        StandInRule.idleUntil(() -> "李四".equals(BaseApplication.patientInfo.nmPatient));
        assertEquals("910002", standIn.server.state.find("accounts", "phone", "13900000002").getString("idPatient"));
        assertEquals(BaseApplication.userName, UserSession.getInstance().getToken());
    }

    /** Types the phone, asks for a code and returns the one the server sends. */
    private String smsCode(Activity activity, String phone) {
        String before = standIn.server.lastSmsCode(phone);
        type(activity, R.id.et_phone, phone);
        tap(activity, R.id.tv_getCode);
        StandInRule.idleUntil(() -> !Objects.equals(before, standIn.server.lastSmsCode(phone)));
        return standIn.server.lastSmsCode(phone);
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.tv_login);
    }

    @Test
    public void registerLogInAndRegisterAPhoneTwice() {
        LoginActivity login = loginFromMineTab();
        tap(login, R.id.iv_register);
        RegisterActivity register = next(login);
        String code = smsCode(register, "13800000009");
        type(register, R.id.et_password, "reg123");
        tap(register, R.id.tv_register);
        assertEquals("请输入验证码", toast());
        type(register, R.id.et_code, code);
        tap(register, R.id.tv_register);
        StandInRule.idleUntil(register::isFinishing);

        tap(login, R.id.iv_register);
        RegisterActivity again = next(login);
        type(again, R.id.et_code, smsCode(again, "13800000004"));
        type(again, R.id.et_password, "other1");
        tap(again, R.id.tv_register);
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号已经注册过！\n是否使用13800000004登陆", text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(again::isFinishing);
        assertEquals("13800000004", text(login.findViewById(R.id.et_phone)));

        logIn(login, "13800000009", "reg123");
        StandInRule.idleUntil(login::isFinishing);
        assertEquals("13800000009", BaseApplication.patientInfo.phoneRg);
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        LoginActivity login = loginFromMineTab();
        tap(login, R.id.tv_forget);
        ForgotPasswordActivity forgot = next(login);
        type(forgot, R.id.et_code, smsCode(forgot, "13800000004"));
        type(forgot, R.id.et_password, "new");
        tap(forgot, R.id.tv_confirm);
        assertEquals("密码不能少于6位", toast());
        type(forgot, R.id.et_password, "new123");
        tap(forgot, R.id.tv_confirm);
        StandInRule.idleUntil(forgot::isFinishing);

        logIn(login, "13800000004", "abc123");
        StandInRule.idleUntil(() -> "账号或密码错误".equals(toast()));
        logIn(login, "13800000004", "new123");
        StandInRule.idleUntil(login::isFinishing);
        assertTrue(BaseApplication.isLoggedIn());
    }

    /** Logged in as 赵六: the Mine tab's settings. */
    private SettingActivity settings() {
        StandInRule.logIn("13800000004", "abc123");
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        tap(main.get(), R.id.ll_four);
        tap(main.get(), R.id.ll_set);
        return next(main.get());
    }

    @Test
    public void changeThePasswordInSettings() {
        SettingActivity settings = settings();
        tap(settings, R.id.ll_modifyPassword);
        ModifyPasswordActivity modify = next(settings);
        type(modify, R.id.et_oldPassword, "abc123");
        type(modify, R.id.et_newPassword, "xyz789");
        type(modify, R.id.et_confirmPassword, "xyz788");
        tap(modify, R.id.tv_confirm);
        assertEquals("两次输入的密码不一致，请检查", toast());
        type(modify, R.id.et_confirmPassword, "xyz789");
        tap(modify, R.id.tv_confirm);
        StandInRule.idleUntil(modify::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(BaseApplication.isLoggedIn());
        assertNull(UserSession.getInstance().getToken());

        StandInRule.logIn("13800000004", "xyz789");
        assertTrue(BaseApplication.isLoggedIn());
    }

    @Test
    public void changeThePhone() {
        SettingActivity settings = settings();
        tap(settings, R.id.ll_ChangePhone);
        ModifyPhoneActivity modify = next(settings);
        String code = smsCode(modify, "13800000007");
        type(modify, R.id.et_password, "abc123");
        tap(modify, R.id.tv_confirm);
        assertEquals("请输入验证码", toast());
        type(modify, R.id.et_code, code);
        tap(modify, R.id.tv_confirm);
        StandInRule.idleUntil(modify::isFinishing);
        assertTrue(settings.isFinishing());
        assertFalse(BaseApplication.isLoggedIn());

        StandInRule.logIn("13800000007", "abc123");
        assertEquals("赵六", BaseApplication.patientInfo.nmPatient);
        assertEquals("13800000007", BaseApplication.patientInfo.comTele);
    }

    @Test
    public void logOut() {
        SettingActivity settings = settings();
        String token = BaseApplication.userName;
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
        tap(settings, R.id.tv_exit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出", text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(settings::isFinishing);
        assertFalse(BaseApplication.isLoggedIn());
        StandInRule.idleUntil(() -> standIn.server.state.accountByToken(token) == null);
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_notLogin).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
    }

    /** The page the WebView of the started web screen loads (its path; the host may be the stand-in's). */
    private static String page(Activity from) throws ReflectiveOperationException {
        Field web = WebActivity.class.getDeclaredField("web"); // out of the view tree while it loads
        web.setAccessible(true);
        WebView view = (WebView) web.get(next(from));
        return shadowOf(view).getLastLoadedUrl().replaceFirst("^https?://[^/]+", "");
    }

    @Test
    public void agreementsAboutAndCancellingTheAccount() throws ReflectiveOperationException {
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        tap(main.get(), R.id.ll_four);
        tap(main.get(), R.id.ll_set);
        SettingActivity settings = next(main.get());
        tap(settings, R.id.ll_privacy);
        assertEquals("/ZLGPrivacyClause.html", page(settings));
        tap(settings, R.id.ll_cancellation);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.id.ll_aboutMe);
        AboutMeActivity about = next(settings);
        assertEquals("V2.0.1浙里管", text(about.findViewById(R.id.tv_version)));
        tap(about, R.id.tv_agreement);
        assertEquals("/ZLGPatientUserAgreement.html", page(about));

        StandInRule.logIn("13800000004", "abc123");
        tap(settings, R.id.ll_cancellation);
        WriteOffActivity writeOff = next(settings);
        assertEquals("将138****0004所绑定的账户注销", text(writeOff.findViewById(R.id.tv_phone)));
        tap(writeOff, R.id.tv_contact);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("tel:4001234567", started(writeOff, Intent.ACTION_DIAL).getDataString());
    }
}

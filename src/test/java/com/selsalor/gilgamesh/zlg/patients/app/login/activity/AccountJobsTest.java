/*
 * Runs the account jobs end to end through their screens against StandInRule's server: login by
 * password and by SMS code, registration, a forgotten password, settings (password, phone, logout,
 * agreements, cancellation), the profile form and the update dialog. Most tests enter through
 * fromMineTab, which keeps the main screen's controller in main so that later steps can pause and
 * resume it to refresh the Mine tab. Validation toasts are read at once with toast(). Server
 * replies are awaited with StandInRule.idleUntil, and smsCode waits for a new code in the server
 * state before returning it. The release helper writes version rows before MainActivity2 starts so
 * that the update check finds them.
 */
package com.selsalor.gilgamesh.zlg.patients.app.login.activity;

import static com.selsalor.gilgamesh.zlg.patients.Screens.answer;
import static com.selsalor.gilgamesh.zlg.patients.Screens.follow;
import static com.selsalor.gilgamesh.zlg.patients.Screens.text;
import static com.selsalor.gilgamesh.zlg.patients.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.EditText;

import com.selsalor.gilgamesh.master.activity.WebActivity;
import com.selsalor.gilgamesh.zlg.patients.AppTestRunner;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.AboutMeActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.SettingActivity;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseWebViewActivity;
import com.selsalor.gilgamesh.zlg.patients.app.system.activity.WriteOffActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.StandInRule;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.PasswordEncoder;
import com.selsalor.gilgamesh.zlg.patients.storage.StorageDir;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.InstallApkDialog;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.SynchronousDialog;
import com.alibaba.fastjson.JSONObject;
import cn.finalteam.rxgalleryfinal.GalleryActivity;
import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Objects;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of shared/API.md §1 (3-10), driven through their screens. */
@RunWith(AppTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountJobsTest {
    /**
     * Each test gets its server and state, which the assertions read back after the app's
     * requests.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Clicks the view with the id in the activity's content; a missing id makes findViewById
     * return null and the click throw.
     */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the text of the latest toast shown, or null if none was shown.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewerReleaseIsOfferedAndItsPackageDownloaded() throws Exception {
        // 202 is forced and 203 is optional. The dialog offers the newest release, 203 shown as
        // "2.0.3", with its description, and with no cancel button while a forced release is
        // pending.
        release("202", "强制更新", true);
        release("203", "新增血糖趋势", false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InstallApkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0.3", text(dialog, R.id.tv_version));
        assertEquals("新增血糖趋势", text(dialog, R.id.tv_describe));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        // Allowing package installs lets the upgrade tap go on to open the downloaded APK.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(StorageDir.getInstance().getApkDir(), "gilgamesh.apk");
        dialog.findViewById(R.id.tv_upgrade).performClick();
        // The upgrade downloads the package and then opens it with ACTION_VIEW and the
        // package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", started(main, Intent.ACTION_VIEW).getType());
        // The archive's assets/release.txt starts with "203", so the newest release's package is
        // the one written to gilgamesh.apk.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("assets/release.txt")).readAllBytes(), "UTF-8").startsWith("203"));
        }
    }

    /** Waits for the activity to start an Intent with the action, passing over others. */
    static Intent started(Activity activity, String action) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        StandInRule.idleUntil(() -> {
            // Each poll drains the started Intents. Those with another action are dropped, so a
            // later lookup cannot see them.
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

    /**
     * Adds one row to the server's versions table; upgrade true marks the release as forced.
     */
    private void release(String ver, String des, boolean upgrade) {
        JSONObject row = new JSONObject();
        row.put("ver", ver);
        row.put("des", des);
        row.put("upgrade", upgrade);
        standIn.server.state.table("versions").add(row);
    }

    /**
     * Set by fromMineTab. Any test that pauses and resumes main must have gone through
     * fromMineTab, settings or loginFromMineTab first, or main is null.
     */
    private ActivityController<MainActivity2> main;

    /** The program's main screen, its Mine tab, then the screen its row opens. */
    private <T extends Activity> T fromMineTab(int row, Class<T> screen) {
        // A fresh main screen each time; tapping ll_four then the row starts the screen that
        // follow returns.
        main = Robolectric.buildActivity(MainActivity2.class).setup();
        tap(main.get(), R.id.ll_four);
        tap(main.get(), row);
        return follow(main.get(), screen);
    }

    /** The logged-out header's LoginActivity. */
    private LoginActivity loginFromMineTab() {
        return fromMineTab(R.id.ll_notLogin, LoginActivity.class);
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = loginFromMineTab();
        // The local checks run in order: empty phone, empty password, then length. "abc12" (5
        // characters) is refused, while "abc124" (6) passes the local check and is refused only by
        // the server.
        type(login, R.id.et_phone, "");
        tap(login, R.id.tv_login);
        assertEquals("请输入手机号", toast());
        logIn(login, "13800000004", "");
        assertEquals("请输入密码", toast());
        logIn(login, "13800000004", "abc12");
        assertEquals("密码长度需大于6位", toast());
        type(login, R.id.et_password, "abc124");
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(() -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_password, "abc123");
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(login::isFinishing);
        assertTrue(BaseApplication.isLoggedIn());
        // After login, the session stores the same token the application holds.
        assertEquals(BaseApplication.token, UserSession.getInstance().getToken());
        // Pausing and resuming makes the Mine tab show the logged-in header with the patient's
        // name.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
        assertEquals("赵六", text(main.get(), R.id.tv_name));
        // No release rows were added in this test, so no update dialog may appear.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no newer release than the app's", dialog instanceof InstallApkDialog);
        }
    }

    /** A first login by SMS code: logged in once a password is set, and at the next start; the hospital record with the phone is merged by its ID suffix. */
    @Test
    public void logInWithSmsCodeSetAPasswordAndMergeTheHospitalRecord() {
        LoginActivity login = loginFromMineTab();
        // ll_twoState switches the form to login by SMS code.
        tap(login, R.id.ll_twoState);
        // Ten digits fail the local format check before any request is made.
        type(login, R.id.et_phone, "1390000000");
        tap(login, R.id.tv_getCode);
        assertEquals("手机号格式有误", toast());
        type(login, R.id.et_phone, "13900000002");
        tap(login, R.id.tv_getCode);
        StandInRule.idleUntil(() -> standIn.server.state.lastSmsCode("13900000002") != null);
        String code = standIn.server.state.lastSmsCode("13900000002");
        tap(login, R.id.tv_login);
        assertEquals("请输入验证码", toast());
        // Prefixing "0" makes a code the server refuses.
        type(login, R.id.et_code, "0" + code);
        tap(login, R.id.tv_login);
        StandInRule.idleUntil(() -> "验证码错误".equals(toast()));
        type(login, R.id.et_code, code);
        tap(login, R.id.tv_login);
        // The login screen closes, but the user counts as logged in only after a password is set
        // on SetPasswordActivity.
        StandInRule.idleUntil(login::isFinishing);
        assertFalse(BaseApplication.isLoggedIn());
        SetPasswordActivity setPassword = follow(login, SetPasswordActivity.class);
        // "lisi1" (5 characters) is refused locally and "lisi12" is accepted; the server stores
        // PasswordEncoder.encode of the password.
        type(setPassword, R.id.et_password, "lisi1");
        tap(setPassword, R.id.tv_confirm);
        assertEquals("密码不能少于6位", toast());
        type(setPassword, R.id.et_password, "lisi12");
        tap(setPassword, R.id.tv_confirm);
        StandInRule.idleUntil(setPassword::isFinishing);
        assertEquals(PasswordEncoder.encode("lisi12"), standIn.server.state.find("accounts", "phone", "13900000002").getString("password"));
        assertTrue(BaseApplication.isLoggedIn());

        Dialog merge = null;
        // The loop keeps the last SynchronousDialog among the shown dialogs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            merge = dialog instanceof SynchronousDialog ? dialog : merge;
        }
        // The merge dialog names the hospital record. After confirming, four digits are asked for:
        // "2345" is refused and "2349" links account 13900000002 to patient 910002.
        assertEquals("姓名：李四", text(merge, R.id.tv_name));
        merge.findViewById(R.id.tv_confirm).performClick();
        ((EditText) merge.findViewById(R.id.ppivPayPsd)).setText("2345");
        merge.findViewById(R.id.tv_confirmCode).performClick();
        StandInRule.idleUntil(() -> "验证失败，请重新输入".equals(toast()));
        ((EditText) merge.findViewById(R.id.ppivPayPsd)).setText("2349");
        merge.findViewById(R.id.tv_confirmCode).performClick();
        StandInRule.idleUntil(() -> "李四".equals(BaseApplication.patientInfo.nmPatient));
        assertEquals("910002", standIn.server.state.find("accounts", "phone", "13900000002").getString("idPatient"));
        assertEquals(BaseApplication.token, UserSession.getInstance().getToken());
        String token = BaseApplication.token;
        // After a restart, the login and the very same token are restored, and the server still
        // maps that token to the phone.
        StandInRule.restartApplication();
        assertTrue(BaseApplication.isLoggedIn());
        assertEquals("13900000002", standIn.server.state.accountByToken(BaseApplication.token).getString("phone"));
        assertEquals(token, BaseApplication.token);
    }

    /** Types the phone, asks for a code and returns the one the server sends. */
    private String smsCode(Activity activity, String phone) {
        // The earlier code (null if none) is kept so the wait ends only when a new code arrives
        // and an old one is never returned; Objects.equals allows both to be null.
        String before = standIn.server.state.lastSmsCode(phone);
        type(activity, R.id.et_phone, phone);
        tap(activity, R.id.tv_getCode);
        StandInRule.idleUntil(() -> !Objects.equals(before, standIn.server.state.lastSmsCode(phone)));
        return standIn.server.state.lastSmsCode(phone);
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.tv_login);
    }

    @Test
    public void registerLogInAndRegisterAPhoneTwice() {
        // Registration needs both code and password. A second registration with the taken phone
        // 13800000004 shows a dialog, and its positive button closes the screen and fills that
        // phone into the login form. The new account 13800000009 can then log in with "reg123".
        LoginActivity login = loginFromMineTab();
        tap(login, R.id.iv_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        String code = smsCode(register, "13800000009");
        type(register, R.id.et_password, "reg123");
        tap(register, R.id.tv_register);
        assertEquals("请输入验证码", toast());
        type(register, R.id.et_code, code);
        tap(register, R.id.tv_register);
        StandInRule.idleUntil(register::isFinishing);

        tap(login, R.id.iv_register);
        RegisterActivity again = follow(login, RegisterActivity.class);
        type(again, R.id.et_code, smsCode(again, "13800000004"));
        type(again, R.id.et_password, "other1");
        tap(again, R.id.tv_register);
        answer("该账号已经注册过！\n是否使用13800000004登陆", AlertDialog.BUTTON_POSITIVE);
        StandInRule.idleUntil(again::isFinishing);
        assertEquals("13800000004", text(login, R.id.et_phone));

        logIn(login, "13800000009", "reg123");
        StandInRule.idleUntil(login::isFinishing);
        assertEquals("13800000009", BaseApplication.patientInfo.phoneRg);
    }

    @Test
    public void aForgottenPasswordIsReplaced() {
        LoginActivity login = loginFromMineTab();
        tap(login, R.id.tv_forget);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(forgot, R.id.et_code, smsCode(forgot, "13800000004"));
        // "new" is refused locally for length. After the reset, the old password "abc123" is
        // refused and "new123" logs in.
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
        // Logs 赵六 in through the rule, then reaches settings through the Mine tab, which also sets
        // main.
        StandInRule.logIn("13800000004", "abc123");
        return fromMineTab(R.id.ll_set, SettingActivity.class);
    }

    /**
     * Fills old, new and confirm passwords and submits; used for both accepted and refused
     * changes.
     */
    private static void changePassword(ModifyPasswordActivity modify, String old, String password, String confirm) {
        type(modify, R.id.et_oldPassword, old);
        type(modify, R.id.et_newPassword, password);
        type(modify, R.id.et_confirmPassword, confirm);
        tap(modify, R.id.tv_confirm);
    }

    @Test
    public void changeThePasswordInSettings() {
        SettingActivity settings = settings();
        tap(settings, R.id.ll_modifyPassword);
        ModifyPasswordActivity modify = follow(settings, ModifyPasswordActivity.class);
        // Mismatched confirmation is caught locally. A successful change closes the form and
        // settings and logs out with the session token cleared, and only the new password logs in
        // again.
        changePassword(modify, "abc123", "xyz789", "xyz788");
        assertEquals("两次输入的密码不一致，请检查", toast());
        changePassword(modify, "abc123", "xyz789", "xyz789");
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
        ModifyPhoneActivity modify = follow(settings, ModifyPhoneActivity.class);
        // The code is asked for the new phone. Without it the local check refuses; with it both
        // screens close, the user is logged out, and the new phone logs into the same patient with
        // comTele updated.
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
        String token = BaseApplication.token;
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
        // Logout asks for confirmation. The server drops the token asynchronously, hence the wait,
        // and after pause and resume the Mine tab shows the logged-out header.
        tap(settings, R.id.tv_exit);
        answer("是否确认退出", AlertDialog.BUTTON_POSITIVE);
        StandInRule.idleUntil(settings::isFinishing);
        assertFalse(BaseApplication.isLoggedIn());
        StandInRule.idleUntil(() -> standIn.server.state.accountByToken(token) == null);
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.ll_notLogin).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.ll_isLogin).getVisibility());
    }

    /** The page the WebView of the started web screen loads. */
    private String page(Activity from) throws ReflectiveOperationException {
        // The Field is looked up on WebActivity and read from the BaseWebViewActivity that follow
        // returns, so the started screen must be a WebActivity.
        Field web = WebActivity.class.getDeclaredField("web"); // out of the view tree while it loads
        web.setAccessible(true);
        WebView view = (WebView) web.get(follow(from, BaseWebViewActivity.class));
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void agreementsAboutAndCancellingTheAccount() throws ReflectiveOperationException {
        // Logged out, cancellation starts LoginActivity, while the privacy and agreement rows open
        // server pages.
        SettingActivity settings = fromMineTab(R.id.ll_set, SettingActivity.class);
        tap(settings, R.id.ll_privacy);
        assertEquals(standIn.server.url() + "ZLGPrivacyClause.html", page(settings));
        tap(settings, R.id.ll_cancellation);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.id.ll_aboutMe);
        AboutMeActivity about = follow(settings, AboutMeActivity.class);
        assertEquals("V2.0.1浙里管", text(about, R.id.tv_version));
        tap(about, R.id.tv_agreement);
        assertEquals(standIn.server.url() + "ZLGPatientUserAgreement.html", page(about));

        // Logged in, cancellation opens WriteOffActivity with the phone masked in its middle four
        // digits, as 138****0004. Contact asks for confirmation before starting an ACTION_DIAL
        // Intent.
        StandInRule.logIn("13800000004", "abc123");
        tap(settings, R.id.ll_cancellation);
        WriteOffActivity writeOff = follow(settings, WriteOffActivity.class);
        assertEquals("将138****0004所绑定的账户注销", text(writeOff, R.id.tv_phone));
        tap(writeOff, R.id.tv_contact);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("tel:4001234567", started(writeOff, Intent.ACTION_DIAL).getDataString());
    }

    /** Taps the row of the list that shows the text, once the list shows it. */
    private static void tapRow(RecyclerView list, String text) {
        StandInRule.idleUntil(() -> {
            // The list is measured and laid out at 480×800 on each poll because RecyclerView
            // creates its rows only during layout; without this, getChildCount stays 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text.equals(text(list.getChildAt(i), R.id.tv_string))) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void editPersonalInformation() throws Exception {
        // 13800000005 is logged in but not filled in, so its Mine tab row is ll_halfLogin and the
        // form starts empty apart from the phone.
        StandInRule.logIn("13800000005", "abc123");
        EditInformationActivity edit = fromMineTab(R.id.ll_halfLogin, EditInformationActivity.class);
        assertEquals("13800000005", text(edit, R.id.et_phone));
        type(edit, R.id.et_name, "钱七");
        type(edit, R.id.et_idCard, "110101198001011232");
        tap(edit, R.id.ll_address);
        RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_address);
        // Each tap loads the next level into the same list, and the three picks join as
        // "浙江省杭州市西湖区".
        tapRow(regions, "浙江省");
        tapRow(regions, "杭州市");
        tapRow(regions, "西湖区");
        assertEquals("浙江省杭州市西湖区", text(edit, R.id.tv_address));
        tap(edit, R.id.tv_confirm);
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The server refuses an ID card that is already registered, shown in an AlertDialog.
        assertEquals("该身份证已存在，请重新输入", text(ShadowDialog.getLatestDialog(), android.R.id.message));

        type(edit, R.id.et_idCard, "330106199003078411");
        // Sex and birth date are derived from the ID card: the 17th digit 1 is odd, so male, and
        // digits 7 to 14, 19900307, give 1990-03-07.
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_man)).isChecked());
        assertEquals("1990-03-07", text(edit, R.id.tv_bod));
        tap(edit, R.id.ll_bod);
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).updateDate(1990, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.idleUntil(() -> "1990-03-08".equals(text(edit, R.id.tv_bod)));

        // A 40×30 PNG in the cache directory serves as the photo the gallery returns.
        File photo = new File(edit.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(edit, R.id.ll_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        StandInRule.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Activity gallery = follow(edit, GalleryActivity.class);
        long downloaded = Picasso.with(edit).getSnapshot().totalDownloadSize; // the home tab's banners
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String files = standIn.server.url() + "files/";
        ImageView head = edit.findViewById(R.id.iv_head);
        StandInRule.idleUntil(() -> { // Picasso hands its result over on a delay of the (paused) clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait ends once the head's bitmap no longer comes from a resource, that is, once
            // the picked photo has replaced the default image.
            return !shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getDescription().contains("resource:");
        });
        tap(edit, R.id.tv_confirm);
        StandInRule.idleUntil(edit::isFinishing);

        JSONObject saved = standIn.server.state.find("patients", "idPatient", "910005");
        // Saved fields: sex code 1 from the ID card, city code 330100 from the region and
        // idtStatus 1.
        assertEquals("钱七 1 330106199003078411 330100 1", saved.get("nmPatient") + " " + saved.get("cdSex") + " " + saved.get("idCert") + " " + saved.get("cdAddrCity") + " " + saved.get("idtStatus"));
        assertTrue(saved.getString("imgPatient").startsWith(files));
        // The head URL points under files/, and the bytes downloaded since the snapshot equal the
        // uploaded file's length, so the uploaded image is what the screen loaded back.
        assertEquals(standIn.server.state.upload(saved.getString("imgPatient").substring(files.length())).length,
                Picasso.with(edit).getSnapshot().totalDownloadSize - downloaded);
        // After saving, the app reports certification status 2, keeps the picked birth date and
        // writes the new name into the stored user info.
        assertEquals(2, BaseApplication.getCertificationStatus());
        assertEquals("1990-03-08", BaseApplication.patientInfo.getBod());
        assertTrue(UserSession.getInstance().getUserInfo().contains("钱七"));
        main.pause().resume();
        assertEquals("钱七", text(main.get(), R.id.tv_name));
    }

    // Rules and branches the jobs rest on.

    @Test
    public void anOptionalUpdateCanBeDismissed() {
        // An optional release shows its cancel button, which closes the dialog.
        release("202", "可选更新", false);
        Robolectric.buildActivity(MainActivity2.class).setup();
        StandInRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InstallApkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.0.2", text(dialog, R.id.tv_version));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** What the app checks itself and what the server refuses: the login stays. */
    @Test
    public void passwordAndPhoneChangesThatAreRefused() {
        SettingActivity settings = settings();
        tap(settings, R.id.ll_modifyPassword);
        ModifyPasswordActivity password = follow(settings, ModifyPasswordActivity.class);
        // A new password equal to the old one is caught locally, while a wrong old password is
        // refused by the server.
        changePassword(password, "abc123", "abc123", "abc123");
        assertEquals("新密码与旧密码一致，请重新输入", toast());
        changePassword(password, "abc124", "abc123", "abc123");
        StandInRule.idleUntil(() -> "原密码错误".equals(toast()));

        tap(settings, R.id.ll_ChangePhone);
        ModifyPhoneActivity phone = follow(settings, ModifyPhoneActivity.class);
        // The phone change is refused first for a wrong password, then because 13800000001 is
        // already registered. Neither form closes, the login stays, and account 900004 keeps
        // 13800000004.
        type(phone, R.id.et_code, smsCode(phone, "13800000001"));
        type(phone, R.id.et_password, "abc124");
        tap(phone, R.id.tv_confirm);
        StandInRule.idleUntil(() -> "密码错误".equals(toast()));
        type(phone, R.id.et_password, "abc123");
        tap(phone, R.id.tv_confirm);
        StandInRule.idleUntil(() -> "该手机号已注册".equals(toast()));
        assertFalse(password.isFinishing() || phone.isFinishing());
        assertTrue(BaseApplication.isLoggedIn());
        assertEquals("13800000004", standIn.server.state.find("accounts", "idPatientAccount", "900004").getString("phone"));
    }

    @Test
    public void theProfileFormChecksItsFields() {
        StandInRule.logIn("13800000005", "abc123");
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        // The checks come in this order: name, sex, ID card present, ID card valid, then region.
        // "...8412" is refused and "...8411" accepted by the ID check.
        tap(edit, R.id.tv_confirm);
        assertEquals("请填写姓名", toast());
        type(edit, R.id.et_name, "钱七");
        tap(edit, R.id.tv_confirm);
        assertEquals("请选择性别", toast());
        tap(edit, R.id.cb_woman);
        tap(edit, R.id.tv_confirm);
        assertEquals("请填写身份证", toast());
        type(edit, R.id.et_idCard, "330106199003078412");
        tap(edit, R.id.tv_confirm);
        assertEquals("您填写的身份证号有误", toast());
        type(edit, R.id.et_idCard, "330106199003078411");
        // Typing a male ID card unchecks the woman box, since the sex follows the card.
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_woman)).isChecked());
        tap(edit, R.id.tv_confirm);
        assertEquals("请选择地区", toast());
    }

    /** A certified patient's name and ID card are locked and shown masked; saving sends the stored ID card and keeps the region. */
    @Test
    public void aCertifiedPatientEditsOnlyTheRest() {
        StandInRule.logIn("13800000004", "abc123");
        PatientInfo before = BaseApplication.patientInfo;
        EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        // The wait ends when a fresh patientInfo object replaces the one read at login.
        StandInRule.idleUntil(() -> BaseApplication.patientInfo != before); // E10 has filled the form
        assertFalse(edit.findViewById(R.id.et_name).isFocusable() || edit.findViewById(R.id.et_idCard).isFocusable());
        // Name and ID card cannot take focus, and the ID card shows its last four characters
        // masked.
        assertEquals("33010619850101****", text(edit, R.id.et_idCard));
        // Ten digits fail the phone check; eleven pass.
        type(edit, R.id.et_phone, "1380000004");
        tap(edit, R.id.tv_confirm);
        assertEquals("请输入正确的联系电话", toast());
        type(edit, R.id.et_phone, "13900000044");
        tap(edit, R.id.tv_confirm);
        StandInRule.idleUntil(edit::isFinishing);
        JSONObject saved = standIn.server.state.find("patients", "idPatient", "910004");
        // The server receives the stored, unmasked ID card, and the county code and name stay as
        // they were.
        assertEquals("赵六 330106198501012349 13900000044 330106 西湖区", saved.get("nmPatient") + " " + saved.get("idCert")
                + " " + saved.get("comTele") + " " + saved.get("cdAddrCounty") + " " + saved.get("addrCounty"));
        assertEquals("13900000044", BaseApplication.patientInfo.comTele);
    }
}

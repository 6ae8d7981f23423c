/*
 * Base screen for the app's activities. onCreate sets a shared layout with a title bar, inflates
 * the subclass's layout into its content frame, and then calls the subclass hooks initView,
 * setListener and loadData in that order. Protected helpers change the title bar, build
 * empty-state views, start activities, show dialogs and read login state from shared preferences.
 * Two loading dialogs are kept: one is shown and closed directly, and the other closes through a
 * Handler after a delay so a brief load does not just flash. Each instance is pushed onto a global
 * activity list in onCreate and removed from it in onDestroy.
 */
package com.selsalor.jzgx.patients.common.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.selsalor.jzgx.patients.common.R;
import com.selsalor.jzgx.patients.common.constant.Globe;
import com.selsalor.jzgx.patients.common.mvp.IBaseView;
import com.selsalor.jzgx.patients.common.utils.ActivityUtils;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.StatuBarUtils;
import com.selsalor.jzgx.patients.common.utils.ToastUtils;
import com.selsalor.jzgx.patients.common.utils.event.EventBusUtils;
import com.selsalor.jzgx.patients.common.widget.dialog.CommonDialog;
import com.selsalor.jzgx.patients.common.widget.dialog.CustomProgressDialog;
import com.selsalor.jzgx.patients.common.widget.dialog.LoadingView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView, View.OnClickListener {
    /**
     * Time of the last back press handled by exit; 0 until the first press.
     */
    private long lastBackTime;
    protected Context mContext;
    /**
     * Paging state for subclasses: pages start at 1 with 10 items per page.
     */
    public int currentPage = 1, pageSize = 10;
    /**
     * Loading dialog for showDialog/dismissDialog, created on first show.
     */
    protected CustomProgressDialog mDialog;
    /**
     * Separate dialog for the delayed-close pair, so the two flows never close each other's
     * dialog.
     */
    private CustomProgressDialog mDelayDialog;
    /**
     * Handler message code that closes mDelayDialog.
     */
    private static final int DISMISS_DELAY_DIALOG = 256;

    /**
     * When mDelayDialog was last made visible, in epoch milliseconds; dismissDelayCloseDialog
     * measures elapsed time against it.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so router-filled fields are set before initView reads them.
        ARouter.getInstance().inject(this);
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(setScreenPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//不显示系统标题栏, 按setScreenPortrait设置横竖屏
        // Base layout holding the title bar and content frame; initRootView looks up its views.
        setContentView(R.layout.activity_base);
        StatuBarUtils.barActivity(this, R.color.COLOR_WHITE_FFFFFF);
        ActivityUtils.onLineActivityList.push(this);
        mContext = this;
        // Must follow setContentView because it finds views in the base layout.
        initRootView();
        // Both registration here and unregistration in onDestroy consult eventBusEnable, so an
        // override should return the same value each time.
        if (eventBusEnable())
            EventBusUtils.register(this);
        // Subclass hooks run after the base views exist, so they can call the title-bar setters.
        initView(savedInstanceState);
        setListener();
        loadData();
    }

    /**
     * TOP沉浸式状态栏
     *
     * @param owerView view距离顶部距离问题
     * @return statusBarHeight
     */
    protected int setTransStatusBar(View owerView) {
        // Makes the status bar transparent. On API 19+ it then sets owerView's height to the
        // status bar height, so the view can act as a spacer above the content. Below 19 the view
        // is left unchanged and 0 is returned.
        StatuBarUtils.transStatusBar(this);
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 19 ) {
            statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = owerView.getLayoutParams();

            if (lp == null) {
                // A view with no layout params gets match-parent width; the wrap-content height is
                // replaced right below.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lp.height = statusBarHeight;
            owerView.setLayoutParams(lp);
        }
        return statusBarHeight;
    }

    private void initRootView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
        tvSwitchLeft = (TextView) findViewById(R.id.tv_switch_left);
        tvSwitchRight = (TextView) findViewById(R.id.tv_switch_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        titleRootLayout = (LinearLayout) findViewById(R.id.ll_title);
        bottomLineView = (View) findViewById(R.id.line_view);
        tvBack = (TextView) findViewById(R.id.tv_back);
        backRootLayout = (RelativeLayout) findViewById(R.id.rl_back_icon);
        tvRight = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rightRootLayout = (RelativeLayout) findViewById(R.id.rl_right);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        // Tapping the back area finishes this screen.
        backRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated without a parent, so the subclass root's own layout_* attributes are dropped
        // and addView gives it FrameLayout's default params.
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        // Clearing first ensures the frame shows only the subclass layout.
        fl_content.removeAllViews();
        fl_content.addView(contentView);
    }

    protected RelativeLayout getBackRootLayout() {
        return backRootLayout;
    }

    /**
     * Title bar and content views assigned in initRootView; all are null until onCreate runs.
     */
    public RelativeLayout backRootLayout;
    public View contentView;//根布局
    public LinearLayout titleRootLayout;//标题栏外层布局
    public TextView tvBack, tvTitle;//上一页,标题
    public View bottomLineView;
    public TextView tvRight;//右边文字
    public ImageView iv_right;//右边图片
    public RelativeLayout rightRootLayout;
    public LinearLayout llRoot;
    public RelativeLayout titleBarLayout;
    public TextView tvSwitchLeft, tvSwitchRight;
    public LinearLayout ll_switch;
    private FrameLayout fl_content;

    /**
     * 设置页面title
     *
     * @param pageTitle title
     */
    protected void setPageTitle(String pageTitle) {
        tvTitle.setText(pageTitle);
    }

    /**
     * 设置页面title的颜色
     *
     * @param color 颜色资源id
     */
    protected void setPageTitleColor(int color) {
        // Takes a color resource id and resolves it against this activity.
        tvTitle.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * setTitleRootLayout
     *
     * @return LinearLayout
     */
    protected LinearLayout getTitleRootLayout() {
        return titleRootLayout;
    }

    /**
     * 设置左边icon
     *
     * @param resId resId
     */
    protected void setLeftBackgroundRes(int resId) {
        tvBack.setBackgroundResource(resId);
    }

    /**
     * 设置左边icon为白色
     */
    protected void setWhiteLeftBack() {
        tvBack.setBackgroundResource(R.drawable.ic_arrow_left_white);
    }

    /**
     * 设置左边icon为黑色
     */
    protected void setBlackLeftBack() {
        tvBack.setBackgroundResource(R.drawable.ic_arrow_left_black);
    }

    /**
     * 设置右边的onclick事件
     *
     * @param listener 事件
     */
    protected void setOnRightClickListener(View.OnClickListener listener) {
        rightRootLayout.setOnClickListener(listener);
    }

    /**
     * 设置右边是否显示
     *
     * @param visiable visiable
     */
    protected void setRightVisiable(int visiable) {
        rightRootLayout.setVisibility(visiable);
    }

    /**
     * 设置右边的text
     *
     * @param rightTitle 文字
     */
    protected void setRightText(CharSequence rightTitle) {
        // The right side shows either text or an image: showing text hides the image, and
        // setRightImg does the reverse.
        iv_right.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(rightTitle);
    }

    /**
     * 设置右边的text
     *
     * @param resId 文字资源id
     */
    protected void setRightText(int resId) {
        String rightTitle = getResources().getString(resId);
        setRightText(rightTitle);
    }

    /**
     * 设置右边的文字的颜色
     *
     * @param color 颜色
     */
    protected void setRightTextColor(int color) {
        // Also switches the right side into text mode and hides the image.
        iv_right.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(ContextCompat.getColor(mContext, color));
    }


    /**
     * 给右边按钮赋值一个Img
     *
     * @param imgResId Img
     */
    public void setRightImg(int imgResId) {
        tvRight.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(imgResId);
    }

    /**
     * 设置标题的背景颜色
     *
     * @param resId 颜色值
     */
    protected void setTitleBarBackgroundColor(int resId) {
        // The argument goes straight to setBackgroundColor, so it is used as a color int rather
        // than resolved as a resource id like in setPageTitleColor.
        titleBarLayout.setBackgroundColor(resId);
    }

    /**
     * 获取标题栏布局
     */
    protected RelativeLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public void hiddenTitleBar() {
        // Hides the whole title bar; showTitleBar makes it visible again.
        titleBarLayout.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Layout resource that initRootView inflates into the content frame.
     */
    public abstract int getLayoutId();

    /**
     * Called from onCreate once the base views exist, before setListener and loadData.
     */
    public abstract void initView(Bundle savedInstanceState);

    public abstract void loadData();

    public abstract void setListener();

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // Supplies 取消 and 确定 as the left and right button texts.
        showAlertDialog(title, message, "取消", "确定", listener);
    }

    public void showAlertDialog(String title, String message, String leftBtnText, String rightBtnText, DialogInterface.OnClickListener listener) {
        // The right text is passed before the left text, followed by listener; the last callback
        // only dismisses the dialog.
        CommonDialog.showIOSAlertDialogDoubleBtn(this, title, message, rightBtnText, leftBtnText, listener, (dialog, which) -> dialog.dismiss());
    }

    public void showDialog(String message, boolean cancelable) {
        // Uses LoadingView rather than mDialog; hideDialog is the matching close call.
        LoadingView.showLoading(this, message, cancelable);
    }

    public void hideDialog() {
        LoadingView.stopLoading();
    }

    @Override
    public void showToast(String message) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(this, message);
        }
    }

    public void showToast(int resId) {
        ToastUtils.showShort(mContext, resId);
    }

    public View getEmptyView(
            String emptyText, int imgResId) {
        // Inflated without a parent, so the caller attaches the view; an imgResId of -1 keeps the
        // layout's default image.
        View view = getLayoutInflater().inflate(R.layout.layout_recy_empty_layout, null);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        if (imgResId != -1) {
            ivEmpty.setImageResource(imgResId);
        }
        tvEmpty.setText(emptyText);
        return view;
    }

    public View getEmptyView(String emptyText, int imgResId, boolean isShowAddBtn, View.OnClickListener listener) {
        View view = getLayoutInflater().inflate(R.layout.layout_recy_empty_layout, null);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        if (imgResId != -1) {
            ivEmpty.setImageResource(imgResId);
        }
        // The listener is attached even when the add button is hidden.
        tvAdd.setVisibility(isShowAddBtn ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(listener);
        tvEmpty.setText(emptyText);
        return view;
    }

    public View getSetEmptyView(String emptyText, int imgResId, boolean showSetBtn, View.OnClickListener listener) {
        View view = getLayoutInflater().inflate(R.layout.layout_recy_empty_layout, null);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
        // Same layout as getEmptyView, but this variant uses the tvSet button instead of tv_add.
        TextView tvAdd = (TextView) view.findViewById(R.id.tvSet);
        if (imgResId != -1) {
            ivEmpty.setImageResource(imgResId);
        }
        tvAdd.setVisibility(showSetBtn ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(listener);
        tvEmpty.setText(emptyText);
        return view;
    }

    public void startActivity(Class<?> targetClass) {
        this.startActivity(targetClass, null);
    }

    /**
     * With a null bundle the activity starts with no extras.
     */
    public void startActivity(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent();

        intent.setClass(this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivity(
            String action) {
        startActivity(action, null);
    }

    /**
     * Implicit start: the system resolves the target from the action, and a null bundle adds no
     * extras.
     */
    public void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();

        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
    }

    public void startActivityForResult(Class<?> targetClass, Bundle bundle, int
            requestCode) {
        Intent intent = new Intent();

        intent.setClass(this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Subclasses return true to be registered on the event bus from onCreate until onDestroy.
     */
    protected boolean eventBusEnable() {
        return false;
    }

    /**
     * 用户是否登陆
     *
     * @return 是否登陆
     */
    public boolean isLogin() {
        // Reads the login flag from shared preferences; false if it was never stored.
        return SharedPreferenceUtils.getBoolean(Globe.SP_ISLOGIN, false);
    }

    /**
     * 判断用户信息是否完善
     *
     * @return 信息是否完善
     */
    public boolean isCompleteBody() {
        // True only when an IdPern is stored and real-name verification is set. For example,
        // IdPern "123" with fgIdtstatus false gives false here and true from needUpdateDoctorInfo.
        // Both return false when no IdPern is stored.
        return !TextUtils.isEmpty(getIdPern()) && realNameStatus();
    }

    /**
     * 判断用户信息是否需要完善
     *
     * @return true需要完善
     */
    public boolean needUpdateDoctorInfo() {
        return !TextUtils.isEmpty(getIdPern()) && !realNameStatus();
    }

    /**
     * 用户登录获取用户信息
     *
     * @return IdPern
     */
    public String getIdPern() {
        // Returns an empty string when nothing is stored.
        return SharedPreferenceUtils.getString(Globe.SP_IDPERN, "");
    }

    /**
     * 实名验证
     *
     * @return fgIdtstatus
     */
    public boolean realNameStatus() {
        // Real-name verification flag from shared preferences, false by default.
        return SharedPreferenceUtils.getBoolean("fgIdtstatus", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBusEnable())
            EventBusUtils.unregister(this);

        // Removes a pending delayed dismiss so it cannot run after the activity is destroyed.
        if (handler != null) {
            handler.removeMessages(DISMISS_DELAY_DIALOG);
        }
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if (mDelayDialog != null && mDelayDialog.isShowing()) {
            mDelayDialog.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Removes this activity from the list it joined in onCreate.
        if (ActivityUtils.onLineActivityList.contains(this))
            ActivityUtils.onLineActivityList.remove(this);
    }

    /**
     * dialog无限转动
     */
    public void showDialog() {
        // Created once and then reused; calling again while it is showing does nothing.
        if (mDialog == null)
            mDialog = AppUtils.getLoadingDialog(this);
        if (!mDialog.isShowing())
            mDialog.show();

    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        AppUtils.closeDialog(this, mDialog);
    }

    /**
     * 显示需延迟关闭的dialog，并记录显示时间
     */
    public void showDelayCloseDialog() {
        // startTime is reset only when the dialog actually appears, so repeat calls while it is
        // showing keep the original time.
        if (mDelayDialog == null)
            mDelayDialog = AppUtils.getLoadingDialog(this);
        if (!mDelayDialog.isShowing()) {
            mDelayDialog.show();
            startTime = System.currentTimeMillis();
        }

    }

    /**
     * 显示不足1秒时延迟300毫秒关闭Dialog，否则立即关闭
     */
    public void dismissDelayCloseDialog() {
        // Example: shown at 0 ms and dismissed at 400 ms, the dialog closes at about 700 ms;
        // dismissed at 1500 ms, it closes at once. Both paths go through the handler's message
        // queue.
        if (System.currentTimeMillis() - startTime < 1000) {
            handler.sendEmptyMessageDelayed(DISMISS_DELAY_DIALOG, 300);
        } else {
            handler.sendEmptyMessage(DISMISS_DELAY_DIALOG);
        }
    }

    /**
     * dismiss Dialog
     */
    private void dismissDelayDialog() {
        AppUtils.closeDialog(this, mDelayDialog);
    }

    /**
     * Created together with the activity and holds it only through a weak reference.
     */
    private Handler handler = new MyHandler(this);

    /**
     * A static class holds no implicit reference to the activity, and the weak reference lets late
     * messages be ignored once the activity has been collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference == null)
                return;
            BaseActivity activity = reference.get();
            // The activity may already have been collected when a delayed message arrives.
            if (activity == null)
                return;
            switch (msg.what) {
                case DISMISS_DELAY_DIALOG:
                    activity.dismissDelayDialog();
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is closed every time the screen pauses.
        hideKeyboard();
    }

    /**
     * Activity隐藏键盘
     */
    public void hideKeyboard() {
        // Acts only when a view has focus and is attached to a window; the decor view's token is
        // used to hide the keyboard.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 退出Activity
     */
    protected void exit() {
        // A first back press, or one more than 2500 ms after the last, only shows a hint and
        // records the time. For example, presses at 0 and 2000 ms finish all activities, while
        // presses at 0 and 3000 ms just show the hint again.
        if ((System.currentTimeMillis() - lastBackTime) > 2500) {
            showToast(getResources().getString(R.string.press_back_again));
            lastBackTime = System.currentTimeMillis();
        } else {
            ActivityUtils.finishAllActivity();
        }
    }

    /**
     * 打开蓝牙
     */
    public void openBlueTooth() {
        // Asks the system to turn on Bluetooth; the answer returns to onActivityResult with
        // request code 256.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, 256);
    }

    /**
     * 打开GPS
     */
    public void openGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the location settings screen; the return arrives with request code 257.
        startActivityForResult(intent, 257);
    }

    /**
     * Portrait by default; an override returning false makes onCreate lock the screen to
     * landscape.
     */
    protected boolean setScreenPortrait() {

        return true;
    }

}

/*
 * Common base for screens: it hides the support action bar, sets a light status bar, records every
 * live instance in a shared static stack, and registers with EventBus so the event method receives
 * Events. It also offers helpers for starting activities, switching fragments in a container,
 * alert and loading dialogs, toasts and the soft keyboard. onCreate sets the context fields, the
 * input manager and RxPermissions that the helpers rely on, so the helpers are meant to be used
 * after onCreate.
 */
package com.selsalor.gilgamesh.master.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.selsalor.gilgamesh.master.model.Event;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.master.utils.WindowsUtils;
import com.selsalor.gilgamesh.master.view.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends RxAppCompatActivity {
    /**
     * Shared by all instances: each activity is pushed in onCreate and removed in onDestroy or
     * finishActivity, and it holds strong references until then.
     */
    public static Stack<Activity> onLineActivityList = new Stack<>();
    /**
     * 基础变量
     */
    protected Context baseContext;
    protected BaseActivity baseActivity;

    private InputMethodManager manager;//软键盘管理类

    public RxPermissions mRxPermissions;

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//浅色状态栏

        WindowsUtils.setWindowStatusBarColor(this, "#ffffffff");
        baseContext = this;
        baseActivity = this;
        // Only set here; the keyboard helpers use it, so they need onCreate to have run.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mRxPermissions = new RxPermissions(this);
        onLineActivityList.push(this);//增加

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity so the @Subscribe event method, or a subclass override of it,
        // receives posted Events.
        EventBusUtils.register(BaseActivity.this);
        Logger.d("onStart ----->运行了");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume ----->运行了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause ----->运行了");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop ----->运行了");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("onDestroy ----->运行了");
        dismissLoadDialog();
        // Unregistering here also removes this activity from the shared stack below, after the
        // loading dialog is dismissed.
        EventBusUtils.unregister(baseActivity);
        if (onLineActivityList.contains(baseActivity)) {
            onLineActivityList.remove(baseActivity);
        }
    }

    public void finishActivity(Class<?> act) {

        // A Stack iterates from the bottom, so the oldest live instance whose class is exactly act
        // is finished; subclasses of act do not match.
        for (Activity activity : onLineActivityList) {
            if (activity.getClass().equals(act)) {
                finishActivity(activity);
                // The break is required: finishActivity removes from the stack being iterated, and
                // continuing the loop would throw ConcurrentModificationException.
                break;
            }
        }

    }

    public void finishActivity(Activity activity) {
        // Activities already finishing are skipped; the removal here and the later one in
        // onDestroy do not conflict.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            onLineActivityList.remove(activity);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("onSaveInstanceState ----->运行了");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//配置（如屏幕方向）改变时
        super.onConfigurationChanged(newConfig);
        Logger.d("onConfigurationChanged ----->运行了");
    }

    /**
     * 页面跳转
     */

    public void openActivity(Class<?> target) {
        openActivity(target, null);
    }

    public void openActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, target);//当前组件，跳转到的目标类
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent); //开始启动
    }

    public void openActivityAndCloseThis(Class<?> target) {
        // The target is started before this activity finishes.
        openActivity(target);
        this.finish();
    }

    public void openActivityAndCloseThis(Class<?> target, Bundle bundle) {
        openActivity(target, bundle);
        this.finish();
    }

    public void openActivityForResult(Class<?> target, int requestCode) {
        openActivityForResult(target, requestCode, null);
    }

    public void openActivityForResult(Class<?> target, int requestCode, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment last shown by smartFragmentReplace; it is held only in memory and is not restored
     * when the activity is recreated.
     */
    private Fragment currentFragment = null;

    /**
     * fragment智能替换：隐藏当前fragment，显示已存在的目标fragment或添加它
     *
     * @param resView
     * @param fragment
     */
    public void smartFragmentReplace(int resView, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //已切换的下一个不等于上一个，就隐藏掉上一个，
        if (currentFragment != null) {
            // Asking for the fragment already shown returns without committing anything.
            if (currentFragment == fragment) {
                return;
            }
            transaction.hide(currentFragment);
        }

        //是否存在该fragment，如果存在，则直接显示它，如果不存在，就添加它
        String name = fragment.getClass().getSimpleName();
        if (fragmentManager.findFragmentByTag(name) != null) {
            transaction.show(fragment);
        } else {
            try {
                transaction.add(resView, fragment, name);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }
        }

        // Allowing state loss lets the switch run after onSaveInstanceState instead of throwing,
        // but the change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void showAlertDialog(String title, String context, String negativeStr, String positiveStr, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!NullUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!NullUtils.isEmpty(context)) {
            builder.setMessage(context);
        }
        // The negative button only closes the dialog; passing a null positive listener leaves a
        // positive button that just closes it too.
        builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (onClickListener != null)
            builder.setPositiveButton(positiveStr, onClickListener);
        else
            builder.setPositiveButton(positiveStr, null);
        builder.show();
    }


    public void showAlertDialog(String title, String context, String negativeStr, String positiveStr, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnClickListener onPositiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!NullUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!NullUtils.isEmpty(context)) {
            builder.setMessage(context);
        }
        // A null negative listener falls back to a listener that only dismisses the dialog.
        builder.setNegativeButton(negativeStr, onNegativeClickListener == null ? new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : onNegativeClickListener);
        if (onPositiveClickListener != null)
            builder.setPositiveButton(positiveStr, onPositiveClickListener);
        else
            builder.setPositiveButton(positiveStr, null);
        builder.show();
    }

    public void showAlertDialog(String title, String context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!NullUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!NullUtils.isEmpty(context)) {
            builder.setMessage(context);
        }
        // Fixed labels: negative "取消" closes the dialog, positive "确定" runs onClickListener.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (onClickListener != null)
            builder.setPositiveButton("确定", onClickListener);
        else
            builder.setPositiveButton("确定", null);
        builder.show();
    }


    public void showAlertDialog(View view, String msg, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A custom view replaces the text title; a null view leaves the dialog without a title.
        if (view != null)
            builder.setCustomTitle(view);
        if (!NullUtils.isEmpty(msg))
            builder.setMessage(msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (onClickListener != null)
            builder.setPositiveButton("确定", onClickListener);
        else
            builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * @param toastStr
     */
    public void showToast(String toastStr) {
        ToastUtils.show(baseContext, toastStr);
    }

    private LoadingDialog loadDialog;

    public void showLoadDialog(String msg) {
        // Created on first use and then reused, so repeated calls update the message of one dialog
        // instead of opening more.
        if (loadDialog == null)
            loadDialog = new LoadingDialog(baseContext);
        loadDialog.setTv_loadMsg(msg);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // Also called from onDestroy, so a dialog still showing is closed when the activity is
        // destroyed.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    public void hideKeyboard() {//强制使软键盘隐藏
        // Only acts when some view has focus; the decor view's token is used for hiding.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showKeyboard() {//强制使软键盘显示
        manager.showSoftInput(getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
    }

    public void showKeyboard(EditText et) {//为指定输入框显示软键盘
        manager.showSoftInput(et, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so tapping
        // empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) hideKeyboard();

        return super.onTouchEvent(event);
    }

    /**
     * Runs on the main thread with default priority and does nothing here; subclasses override it
     * to handle Events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void event(Event event) {

    }

}

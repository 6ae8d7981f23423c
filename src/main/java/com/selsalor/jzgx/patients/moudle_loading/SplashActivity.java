/*
 * Shows the launch screen and fills its images and texts from ProjectConfig. After a two-second
 * timer it either reveals the privacy consent panel on first launch or opens the main screen. For
 * the step configuration it also turns a stored "bleBda" value into a cached bound-equipment
 * record, built from a JSON asset. The timer's Disposable is kept so onDestroy can cancel it. The
 * activity adds itself to ActivityUtils.onLineActivityList on create and removes itself on
 * destroy. In this activity, the deferred setup (lateInit, initUM) runs on the home path or after
 * the user accepts the panel.
 */
package com.selsalor.jzgx.patients.moudle_loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.selsalor.jzgx.patients.common.CommonApplication;
import com.selsalor.jzgx.patients.common.base.BaseOriWebViewActivity;
import com.selsalor.jzgx.patients.common.bluetooth.EquipmentVo;
import com.selsalor.jzgx.patients.common.bluetooth.SPUtil;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.http.HttpInterface;
import com.selsalor.jzgx.patients.common.route.module.LoadingIntent;
import com.selsalor.jzgx.patients.common.route.module.MainIntent;
import com.selsalor.jzgx.patients.common.utils.ActivityUtils;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.FileUtil;
import com.selsalor.jzgx.patients.common.utils.GsonUtils;
import com.selsalor.jzgx.patients.common.utils.OneClickUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.StatuBarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Route codes emitted by the timer chain in loadData and read by gotoNext: GOTO_LEAD means
     * first launch and shows the consent panel, and GOTO_HOME opens the main screen.
     */
    private static final int GOTO_LEAD = 0;
    private static final int GOTO_HOME = 1;
    private LinearLayout llPrivacy;
    private AppCompatTextView tvAgreement1;
    private AppCompatTextView tvAgreement2;
    private AppCompatTextView tv_deal_notice;
    private AppCompatTextView tvCancel;
    private AppCompatTextView tvSubmit;
    private ImageView ivSplash0;
    private ImageView ivSplash1;
    private ImageView ivSplash2;
    /**
     * Holds the pending two-second timer so onDestroy can cancel it; otherwise leaving the screen
     * early would still let gotoNext open the main screen from a destroyed activity.
     */
    private Disposable splashDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatuBarUtils.hideBar(this);
        setContentView(R.layout.loading_activity_splash);

        // Paired with the removal in onDestroy, so the shared list holds this activity only while
        // it is alive.
        ActivityUtils.onLineActivityList.push(this);


        llPrivacy = findViewById(R.id.ll_privacy);
        tvAgreement1 = findViewById(R.id.tvAgreement1);
        tvAgreement2 = findViewById(R.id.tvAgreement2);
        tv_deal_notice = findViewById(R.id.tv_deal_notice);
        tvCancel = findViewById(R.id.tvCancel);
        tvSubmit = findViewById(R.id.tvSubmit);
        ivSplash0 = findViewById(R.id.iv_splash0);
        ivSplash1 = findViewById(R.id.iv_splash1);
        ivSplash2 = findViewById(R.id.iv_splash2);

        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvAgreement1.setOnClickListener(this);
        tvAgreement2.setOnClickListener(this);

        loadData();
    }

    private void loadData() {
        ivSplash0.setImageResource(ProjectConfig.getLesseeSplashIcon());
        tvAgreement1.setText(ProjectConfig.getLesseeAgreement(false));
        tv_deal_notice.setText(ProjectConfig.getLesseeSplashNotice());

        // These config getters return View visibility constants directly, so each configuration
        // decides whether the two extra images are shown.
        ivSplash1.setVisibility(ProjectConfig.getLesseeSplashIcon1());
        ivSplash2.setVisibility(ProjectConfig.getLesseeSplashIcon2());

        // The step configuration overrides those visibilities: the first extra image is hidden and
        // the second is shown with the step bottom background.
        if (ProjectConfig.isStepLessee()) {
            ivSplash1.setVisibility(View.GONE);
            ivSplash2.setVisibility(View.VISIBLE);
            ivSplash2.setBackgroundResource(R.drawable.ic_splash_step_bottom);

            // A non-empty stored "bleBda" value is turned into one bound-equipment entry, and the
            // key is then cleared at the end of the block so later launches skip this work.
            String bleBda = (String) SPUtil.getOtherInfo(CommonApplication.getInstance()).getValue("bleBda", String.class);
            if (!TextUtils.isEmpty(bleBda)) {
                String strList = AppUtils.getStrList(bleBda, 2);
                String omron = FileUtil.getFromAssets(CommonApplication.getInstance(), "omron.json");
                //模拟设备 配置数据
                EquipmentVo equipmentVo = GsonUtils.getInstance().formJson(omron, EquipmentVo.class);
                // The converted string replaces cdSph in the template parsed from the asset, and
                // the same string is used as the cache key when storing the serialized record.
                equipmentVo.cdSph = strList;
                //缓存 数据
                SharedPreferenceUtils.putBindingEquipments(strList, GsonUtils.getInstance().toJson(equipmentVo));
                SPUtil.getOtherInfo(SplashActivity.this).setValue("bleBda", "");
            }
        }


        // Observable.timer emits on its own scheduler, and observeOn moves the flatMap and the
        // subscriber onto the main thread, so lateInit and gotoNext run there. On first launch
        // lateInit is skipped here and left to the accept button.
        splashDisposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Long, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Long aLong) throws Exception {
                        if (SharedPreferenceUtils.getIsFist()) {
                            return Observable.just(GOTO_LEAD);
                        }
                        CommonApplication.getInstance().lateInit();
                        return Observable.just(GOTO_HOME);
                    }
                }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        gotoNext(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * For GOTO_LEAD the activity stays open with the consent panel shown and waits for onClick.
     * Any other value calls initUM, opens the main activity and finishes this one.
     */
    private void gotoNext(int page) {
        if (page == GOTO_LEAD) {
            llPrivacy.setVisibility(View.VISIBLE);
            return;
        }
        CommonApplication.initUM(this);
        MainIntent.openMainActivity();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap on accept cannot run lateInit and open
        // the guide twice.
        if (OneClickUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.tvSubmit) {
            // Accepting finishes this screen and opens the guide instead of the main screen.
            // Cancel only finishes, so the deferred setup never runs in that case.
            CommonApplication.getInstance().lateInit();
            CommonApplication.initUM(this);
            finish();
            LoadingIntent.startGuideActivity();
        } else if (id == R.id.tvCancel) {
            finish();
        } else if (id == R.id.tvAgreement1) {
            BaseOriWebViewActivity.start(HttpInterface.userAgreement, "用户协议", this);
        } else if (id == R.id.tvAgreement2) {
            BaseOriWebViewActivity.start(HttpInterface.privacy, getString(R.string.protection_clause1), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashDisposable != null && !splashDisposable.isDisposed()) {
            splashDisposable.dispose();
        }
        if (ActivityUtils.onLineActivityList.contains(this)) {
            ActivityUtils.onLineActivityList.remove(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tvAgreement1 != null) {
            tvAgreement1.setEnabled(true);
        }
        if (tvAgreement2 != null) {
            tvAgreement2.setEnabled(true);
        }
    }
}

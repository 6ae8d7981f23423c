/*
 * Runs the launch screen. It fades in the logo, logs into the IM session when a stored user id and
 * token both exist, and then routes to GuideActivity or MainActivity2. The stored privacy flag
 * must equal "privacy" before the timer or the skip link can navigate. Otherwise a PrivacyDialog
 * is shown, and its agree button records consent and navigates. The launch flag, which
 * GuideActivity sets to "first", picks MainActivity2 when present and GuideActivity otherwise. The
 * skip link calls the timer's onFinish early, so both paths share one routing step.
 */
package com.selsalor.gilgamesh.zlg.patients.app.guide.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity.MainActivity2;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * * 名称：启动页
 */
public class StartActivity extends BaseFrameActivity {
    private CountDownTimer countDownTimer;

    private ImageView logoImage;

    private TextView skipText;
    private TextView lookText;

    private PrivacyDialog privacyDialog;

    /**
     * Both values are read once from UserSession in logicData. "first" and "privacy" are the only
     * values the routing compares them against.
     */
    private String launchFlag;
    private String privacyFlag;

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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a timer that is still running when the screen is destroyed, so its
        // onFinish cannot try to open a screen afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_start);
        getMainRelativeLayout().setVisibility(View.GONE);
        setShowStateBar(false);
    }

    @Override
    protected void findViews() {
        logoImage = findView(R.id.iv_start);

        skipText = findView(R.id.tv_skip);
        lookText = findView(R.id.tv_look);

        skipText.setVisibility(View.GONE);
    }

    @Override
    protected void logicData() {
        launchFlag = UserSession.getInstance().getFirstInto();
        privacyFlag = UserSession.getInstance().getPrivacy();
        // 非正式构建时提示当前环境
        switch ("RELEASE") {
            case "DEV":
                showToast("开发环境");
                break;
            case "PRE":
                showToast("预发布环境");
                break;
            case "TEST":
                showToast("测试环境");
                break;
        }

        // IM login needs both the stored user id and the token. If either is empty, the login is
        // skipped.
        if (!(NullUtils.isEmpty(BaseApplication.userId)) && !(NullUtils.isEmpty(BaseApplication.userToken))) {
            ImSession.login(BaseApplication.userId, BaseApplication.userToken);
        }

        // The timer runs 2000 ms with a 1 ms tick. onTick does nothing, so only onFinish matters.
        // It starts only when the logo animation ends, so the total wait is the animation's length
        // plus 2 seconds, unless skip has left the screen before.
        countDownTimer = new CountDownTimer(2000, 1) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // This cancel matters when skip calls onFinish directly while the timer is still
                // counting. Without it, the timer would later run onFinish a second time and open
                // another activity.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Without stored consent the timer ends silently, and navigation is left to the
                // dialog's agree button. With privacyFlag "privacy", a null launchFlag opens
                // GuideActivity and "first" opens MainActivity2.
                if ("privacy".equals(privacyFlag)) {
                    if ("first".equals(launchFlag)) {
                        openActivityAndCloseThis(MainActivity2.class);
                    } else {
                        openActivityAndCloseThis(GuideActivity.class);
                    }
                }

            }
        };
        AlphaAnimation logoAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.start_animation);
        logoImage.startAnimation(logoAnimation);
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoImage.setImageResource(R.mipmap.bg_start_logo);
                // A skip before the animation ended has already left this screen.
                if (!isFinishing()) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Skip is visible and look is hidden by default. The branch below swaps them when consent
        // is missing.
        skipText.setVisibility(View.VISIBLE);
        lookText.setVisibility(View.GONE);
        if (!"privacy".equals(privacyFlag)) {
            lookText.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);

            privacyDialog = new PrivacyDialog(baseContext);
            // Consent is saved before navigating, so the next launch takes the timer path instead
            // of showing the dialog again.
            privacyDialog.setOnAgreeClickListener(v -> {
                UserSession.getInstance().setPrivacy("privacy");
                if ("first".equals(launchFlag)) {
                    openActivityAndCloseThis(MainActivity2.class);
                } else {
                    openActivityAndCloseThis(GuideActivity.class);
                }
                privacyDialog.dismiss();
            });
            privacyDialog.show();

        } else {
            skipText.setVisibility(View.VISIBLE);
            lookText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        lookText.setOnClickListener(v -> {
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(baseContext);
            }
            privacyDialog.show();
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once logicData has built the timer, skip runs its onFinish at once, including
                // the privacy check. Before that, the else branch routes by launchFlag alone.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                } else {
                    if ("first".equals(launchFlag)) {
                        openActivityAndCloseThis(MainActivity2.class);
                    } else {
                        openActivityAndCloseThis(GuideActivity.class);
                    }
                }
            }
        });
    }

    /**
     * 该页面是否为空！true：代表是，显示空页面；false：相反，正常显示页面。
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * 触发刷新事件！
     */
    @Override
    public void onRefresh() {

    }
}

/*
 * Main screen with three fragments (home, messages, mine) in a ViewPager, under a bar of four tabs
 * whose icons and label colours follow the selected page. On start it checks for updates, fetches
 * a token when logged in, and asks for the phone-state permission. EventBus subscribers react to
 * login, logout and unread counts. A login refetches the token; the token feeds the unread-count
 * request, which sets the DefaultMsgReceiver counters and posts MsgNumEvent to show the badge. A
 * login whose result carries an account merge opens a dialog, and its answer leads to mergePatient
 * and then a new login.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.adapter.KeepAliveFragmentAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.HomeFragment;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.MessageFragment2;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.MineFragment2;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.SetPasswordActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImSession;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.BooleanFlags;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.base.activity.BaseInstallActivity;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.event.MsgNumEvent;
import com.selsalor.gilgamesh.zlg.patients.model.account.LoginVo;
import com.selsalor.gilgamesh.zlg.patients.model.message.MessageListResponse;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.service.DefaultMsgReceiver;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.SynchronousDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity2 extends BaseInstallActivity {
    private ViewPager viewPager;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llThree;
    private LinearLayout llFour;
    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private ImageView ivFour;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private TextView msgNumView;
    /**
     * page picks the first page and tab; message goes unchanged into the message fragment's
     * arguments.
     */
    private int page;
    private int message;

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
    protected void getIntentData() {
        super.getIntentData();
        // Without extras both values are 0, which opens the home tab.
        page = getIntent().getIntExtra("page", 0);
        message = getIntent().getIntExtra("message", 0);
    }

    @Override
    protected void loadViewLayout() {
        setShowStateBar(false);
        setContentView(R.layout.activity_main);
        getMainRelativeLayout().setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        viewPager = findView(R.id.vp_main);
        llOne = findView(R.id.ll_one);
        llTwo = findView(R.id.ll_two);
        llThree = findView(R.id.ll_three);
        llFour = findView(R.id.ll_four);
        ivOne = findView(R.id.iv_one);
        ivTwo = findView(R.id.iv_two);
        ivThree = findView(R.id.iv_three);
        ivFour = findView(R.id.iv_four);
        tvOne = findView(R.id.tv_one);
        tvTwo = findView(R.id.tv_two);
        tvThree = findView(R.id.tv_three);
        tvFour = findView(R.id.tv_four);
        msgNumView = findView(R.id.tv_msgNum);
    }

    @Override
    protected void addListener() {
        // Swiping and tapping both end in selectTab, so the bar stays in step with the page either
        // way.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab views map to pages 0, 1 and 2. llFour opens page 2, the mine fragment, and
        // llThree gets no click listener here.
        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectTab is also called directly because setCurrentItem on the page already
                // showing does not fire onPageSelected.
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });
        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });
        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                selectTab(2);
            }
        });
    }

    @Override
    protected void logicData() {

        // queryToken runs only for a logged-in user and starts the chain from token to unread
        // count.
        checkUpdate();
        if (BaseApplication.isLoggedIn()) {
            queryToken();
        }

        // A limit of 3 with three fragments keeps every page alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        MessageFragment2 messageFragment = new MessageFragment2();
        Bundle bundle = new Bundle();
        // The message extra reaches MessageFragment2 through its arguments under the same key.
        bundle.putInt("message", message);
        messageFragment.setArguments(bundle);
        MineFragment2 mineFragment = new MineFragment2();
        fragmentList.add(homeFragment);
        fragmentList.add(messageFragment);
        fragmentList.add(mineFragment);
        KeepAliveFragmentAdapter adapter = new KeepAliveFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // ViewPager clamps page to 0 to 2, while selectTab gets the value as given; a value with
        // no case there leaves the bar unchanged.
        viewPager.setCurrentItem(page);
        selectTab(page);

        // Asks for READ_PHONE_STATE. The grant and refusal callbacks are both empty, so the screen
        // carries on the same way whichever the user picks.
        RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
            @Override
            public void consent() {

            }

            @Override
            public void reject() {

            }
        },Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Each case sets all four icons and labels: the chosen tab gets its selected drawable and
     * main_color, and the rest get unselected drawables and word_99, so no earlier state stays
     * behind. Case 1 also hides the unread badge as the message page opens. Case 3 lights the
     * information tab, which none of the click listeners above selects.
     */
    private void selectTab(int currentItem) {
        switch (currentItem) {
            case 0:
                ivOne.setImageResource(R.drawable.icon_main_home_yes);
                ivTwo.setImageResource(R.drawable.icon_main_message_no);
                ivThree.setImageResource(R.drawable.icon_main_information_no);
                ivFour.setImageResource(R.drawable.icon_main_mine_no);
                tvOne.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                tvTwo.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvThree.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvFour.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                break;
            case 1:
                msgNumView.setVisibility(View.INVISIBLE);
                ivOne.setImageResource(R.drawable.icon_main_home_no);
                ivTwo.setImageResource(R.drawable.icon_main_message_yes);
                ivThree.setImageResource(R.drawable.icon_main_information_no);
                ivFour.setImageResource(R.drawable.icon_main_mine_no);
                tvOne.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvTwo.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                tvThree.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvFour.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                break;
            case 2:
                ivOne.setImageResource(R.drawable.icon_main_home_no);
                ivTwo.setImageResource(R.drawable.icon_main_message_no);
                ivThree.setImageResource(R.drawable.icon_main_information_no);
                ivFour.setImageResource(R.drawable.icon_main_mine_yes);
                tvOne.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvTwo.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvThree.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvFour.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                break;
            case 3:
                ivOne.setImageResource(R.drawable.icon_main_home_no);
                ivTwo.setImageResource(R.drawable.icon_main_message_no);
                ivThree.setImageResource(R.drawable.icon_main_information_yes);
                ivFour.setImageResource(R.drawable.icon_main_mine_no);
                tvOne.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvTwo.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                tvThree.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                tvFour.setTextColor(ContextCompat.getColor(baseContext, R.color.word_99));
                break;
        }
    }

    /**
     * Sends the token that queryToken stored in BaseApplication.deviceId, so it runs only after
     * that call succeeds.
     */
    private void queryMsgNum() {
        Map<String, Object> map = new HashMap<>();
        TypedRequest.requestWithToken(baseActivity, ApiConfig.msgNumUrl, BaseApplication.deviceId, map, MessageListResponse.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                if (result.isSuccess()) {
                    // Only keys present in the map overwrite the static counters, and a missing
                    // "order" or "sys" keeps the old value. Example: {"order": 2} sets orderMsgNum
                    // to 2 and leaves sysMsgNum as it was.
                    Map<String, Integer> number = ((MessageListResponse) result.data).getNumber();
                    if (number != null) {
                        if (number.get("order") != null) {
                            DefaultMsgReceiver.orderMsgNum = number.get("order");
                        }
                        if (number.get("sys") != null) {
                            DefaultMsgReceiver.sysMsgNum = number.get("sys");
                        }
                        // MsgNumEvent is posted only when the number map exists. The
                        // refresh(MsgNumEvent) subscriber below then decides whether the badge
                        // shows.
                        EventBusUtils.post(new MsgNumEvent());
                    }
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }
        });
    }

    public void queryToken() {
        // The token comes back as a plain string and is stored in BaseApplication.deviceId, which
        // queryMsgNum then passes on with its request.
        TypedRequest.request(baseActivity, "jzgxp/comm/queryToken", String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                if (result.isSuccess()) {
                    BaseApplication.deviceId = (String) result.data;
                    // The count request is chained here so it starts only once deviceId holds the
                    // new token.
                    queryMsgNum();
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
            }
        });
    }

    /**
     * Every LoginEvent fetches a fresh token. The login method below posts a new LoginEvent() on
     * success, so a merge followed by a login comes back here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(LoginEvent event) {
        queryToken();
        if (event.loginVo != null) {
            LoginVo loginVo = event.loginVo;
            // A non-null accountMerge switches to the home tab and opens SynchronousDialog with
            // the patient name and ID from it. The suffix typed there goes to mergePatient,
            // together with the phone, code and type carried by the event.
            if (loginVo.accountMerge != null) {
                viewPager.setCurrentItem(0);
                selectTab(0);
                mergeDialog = new SynchronousDialog(this, loginVo.accountMerge.nmPatient, loginVo.accountMerge.idCert);
                mergeDialog.show();
                mergeDialog.setCallback(new SynchronousDialog.SyncCallBack() {
                    @Override
                    public void submit(String idCertSuffix) {
                        mergePatient(event.phone, event.code, event.type, idCertSuffix);
                    }
                });
            }
        }
    }

    /**
     * Kept as a field so mergePatient's callback can dismiss the dialog once the merge succeeds.
     */
    private SynchronousDialog mergeDialog;

    /**
     * Only the phone and the entered suffix are sent; code and type are held for the login that
     * follows a success.
     */
    public void mergePatient(String phone, String code, String type, String idCertSuffix) {
        Map<String, Object> nameData = new HashMap<>();
        nameData.put("phoneRg", phone);
        nameData.put("idCertSuffix", idCertSuffix);

        TypedRequest.requestWithParams(baseActivity, "jzgxp/myinfopatient/mergePatient", nameData, String.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("合并中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                // Success needs both an OK result and data that reads exactly "1". Anything else
                // leaves the dialog open and shows a retry message.
                if (result.isSuccess() && TextUtils.equals("1", result.data.toString())) {
                    hideKeyboard();
                    mergeDialog.dismiss();
                    // The merged account logs in again with the original phone, code and type.
                    login(phone, code, type);
                    showToast("验证成功，可在“我的-个人信息”查看");
                } else {
                    showToast("验证失败，请重新输入");
                }
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoadDialog();
                showToast("验证失败，请重新输入");
            }
        });
    }

    /**
     * pwd travels as the "code" field. On success the response fills BaseApplication's static
     * session fields before anything else runs.
     */
    private void login(final String phone, String pwd, final String type) {
        Map<String, Object> nameData = new HashMap<>();
        nameData.put("phone", phone);
        nameData.put("type", type);
        nameData.put("code", pwd);
        TypedRequest.requestWithParams(baseActivity, "jzgxp/myinfopatient/login", nameData, LoginVo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("登录中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    LoginVo loginVo = (LoginVo) result.data;
                    BaseApplication.patientInfo = loginVo.patient;
                    BaseApplication.token = loginVo.token;
                    BaseApplication.userId = loginVo.imIdentifier;
                    BaseApplication.userToken = loginVo.imUserSig;
                    BaseApplication.hasPassword = loginVo.pwd;
                    // Without a password, the user goes to SetPasswordActivity and this screen
                    // closes. That happens before the session is saved, the IM login, the push
                    // alias and the LoginEvent; only the BaseApplication fields above are set.
                    if (!loginVo.pwd) {
                        openActivityAndCloseThis(SetPasswordActivity.class);
                        return;
                    }
                    UserSession.getInstance().setUserInfo(loginVo.patient);
                    UserSession.getInstance().setInsCertUrl(loginVo.insCertUrl);
                    UserSession.getInstance().setImUserSig(BaseApplication.userToken);
                    UserSession.getInstance().setImIdentifier(BaseApplication.userId);
                    ImSession.login(BaseApplication.userId, BaseApplication.userToken);
                    // Push is resumed if it was stopped, then the alias is bound to
                    // idPatientAccount; the alias result is ignored.
                    if (JPushInterface.isPushStopped(Configuration.getContext())) {
                        JPushInterface.resumePush(Configuration.getContext());
                    }
                    JPushInterface.setAlias(MainActivity2.this.getApplicationContext()
                            , BaseApplication.patientInfo.idPatientAccount, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                    UserSession.getInstance().setToken(loginVo.token);//token
                    // pwd is stored as the string "true" or "false".
                    UserSession.getInstance().setPwd(loginVo.pwd + "");//pasword
                    UserSession.getInstance().setPhone(phone);//phone
                    MobclickAgent.onProfileSignIn(BaseApplication.patientInfo.idPatient);
                    // This LoginEvent reaches refresh(LoginEvent) on this screen as well as any
                    // other subscriber.
                    EventBusUtils.post(new LoginEvent());
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadDialog();
                showToast("网络错误");
            }
        });
    }

    /**
     * Back-press state: the first press sets isExit for 2500 ms, and a second press within that
     * time finishes the activity.
     */
    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            // java.util.Timer runs the reset on its own thread, and each first press creates a new
            // Timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2500);
        } else {
            this.finish();
            // The stored IM message count is reset to "" when the screen is left by a double back
            // press.
            UserSession.getInstance().setTencentMsgCount(null, "");

        }
    }

    /**
     * Returning false here and leaving onRefresh empty means this screen gives the base class no
     * empty state and no refresh of its own.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(MsgNumEvent event) {
        // Either counter being non-zero shows the badge. When both are zero the badge stays as it
        // was rather than being hidden.
        if (DefaultMsgReceiver.orderMsgNum != 0) {
            msgNumView.setVisibility(View.VISIBLE);
        }
        if (DefaultMsgReceiver.sysMsgNum != 0) {
            msgNumView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged out: the unread badge of the message tab goes, as the user has no messages now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void exit(ExitEvent event) {
        msgNumView.setVisibility(View.INVISIBLE);
    }

    //刷新消息总数
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(BooleanFlags event) {
        // The IM unread summary is read from UserSession as JSON under the account id. With no
        // patient or no account id, summary stays null and the badge is hidden.
        CountSummary summary = null;
        if (BaseApplication.patientInfo != null && !NullUtils.isEmpty(BaseApplication.patientInfo.idPatientAccount)) {
                summary = JSON.parseObject(UserSession.getInstance().getTencentMsgCount(BaseApplication.patientInfo.idPatientAccount), CountSummary.class);
        }
        // The badge shows only when the summary parses, countVos has at least one entry and
        // countAll is above 0. For example, countAll 0 hides it even when entries exist.
        if (summary == null || summary.countVos == null || summary.countVos.isEmpty() || summary.countAll <= 0) {
            msgNumView.setVisibility(View.INVISIBLE);
        } else {
            msgNumView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Runs the patient home screen: its four-tab navigation, Tencent IM message handling, and the flow
 * for a Bluetooth blood pressure monitor, which covers scanning for bound devices, connecting,
 * decoding readings and uploading them over TCP. HomeActivity calls the init methods. Callbacks
 * from the BLE manager, the adapter-state receiver, the IM SDK and the network monitor then update
 * home fragment views, either directly or by sending codes to a main-looper Handler. The handler's
 * cases chain into each other: upload, then success or failure, then stop the rotating icon, then
 * restore the paired status 3 seconds later. State such as showGoTop, tabIndex, equipmentVo and
 * lastTime is shared across these callbacks. initHandler must run before anything that sends to
 * the handler, and a successful connection must set equipmentVo before parseData builds a record.
 */
package com.selsalor.jzgx.patients.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selsalor.jzgx.patients.HomeActivity;
import com.selsalor.jzgx.patients.R;
import com.selsalor.jzgx.patients.common.CommonApplication;
import com.selsalor.jzgx.patients.common.ThirdPushTokenMgr;
import com.selsalor.jzgx.patients.common.bean.ReceiveNewMessageEvent;
import com.selsalor.jzgx.patients.common.bean.ReceiveNewMessageNotSaveEvent;
import com.selsalor.jzgx.patients.common.bean.UnreadMessagesVo;
import com.selsalor.jzgx.patients.common.ble.callback.ConnectCallback;
import com.selsalor.jzgx.patients.common.ble.callback.ScanCallback;
import com.selsalor.jzgx.patients.common.ble.enums.HciStatus;
import com.selsalor.jzgx.patients.common.ble.manager.AustrieeBleManager;
import com.selsalor.jzgx.patients.common.ble.utils.BluetoothPeripheral;
import com.selsalor.jzgx.patients.common.bluetooth.BleState;
import com.selsalor.jzgx.patients.common.bluetooth.EquipmentVo;
import com.selsalor.jzgx.patients.common.constant.Globe;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.db.SocketBluetoothManage;
import com.selsalor.jzgx.patients.common.db.UnreadMessagesManage;
import com.selsalor.jzgx.patients.common.entity.BloodData;
import com.selsalor.jzgx.patients.common.entity.HistoryRecordsBeanVo;
import com.selsalor.jzgx.patients.common.entity.ImInfoDetailEntity;
import com.selsalor.jzgx.patients.common.entity.SocketBluetoothVo;
import com.selsalor.jzgx.patients.common.http.reqHelper.HttpReqHelper;
import com.selsalor.jzgx.patients.common.http.reqHelper.callback.HttpReqCallback;
import com.selsalor.jzgx.patients.common.mvp.IBasePresenter;
import com.selsalor.jzgx.patients.common.route.module.HomeIntent;
import com.selsalor.jzgx.patients.common.route.module.LoginIntent;
import com.selsalor.jzgx.patients.common.route.module.MeIntent;
import com.selsalor.jzgx.patients.common.route.module.MsgIntent;
import com.selsalor.jzgx.patients.common.route.module.NewsIntent;
import com.selsalor.jzgx.patients.common.utils.ActivityUtils;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.selsalor.jzgx.patients.common.utils.DateUtils;
import com.selsalor.jzgx.patients.common.utils.EmptyUtils;
import com.selsalor.jzgx.patients.common.utils.GainBTDataUtils;
import com.selsalor.jzgx.patients.common.utils.GsonUtils;
import com.selsalor.jzgx.patients.common.utils.Loger;
import com.selsalor.jzgx.patients.common.utils.NetWorkUtils;
import com.selsalor.jzgx.patients.common.utils.NetworkChange;
import com.selsalor.jzgx.patients.common.utils.NotificationUtils;
import com.selsalor.jzgx.patients.common.utils.ScreenUtils;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.selsalor.jzgx.patients.common.utils.TcpClientUtils;
import com.selsalor.jzgx.patients.common.utils.TencentMessageUtils;
import com.selsalor.jzgx.patients.common.utils.event.EventBusUtils;
import com.selsalor.jzgx.patients.common.utils.event.MessageEvent;
import com.selsalor.jzgx.patients.common.widget.CustomAnimationListener;
import com.selsalor.jzgx.patients.common.widget.navigation.CustomNavigationBar;
import com.selsalor.jzgx.patients.model.HomeMainModel;
import com.selsalor.jzgx.patients.moudle_home.home.HomeFragment3;
import com.selsalor.jzgx.patients.moudle_loading.SplashActivity;
import com.selsalor.jzgx.patients.moudle_me.fragment.MeFragment;
import com.selsalor.jzgx.patients.moudle_msg.activity.ChatActivity;
import com.selsalor.jzgx.patients.moudle_msg.fragment.MessageCenterFragment;
import com.selsalor.jzgx.patients.moudle_news.NewsFragment;
import com.selsalor.jzgx.patients.receiver.BleReceiver;
import com.selsalor.jzgx.patients.receiver.BleStateListener;
import com.selsalor.jzgx.patients.view.IHomeMainView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.manager.TimLoginUtils;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the view and activity until onDetachedView. It keeps direct references to the four tab
 * fragments so that BLE callbacks and handler cases can reach home fragment views.
 */
public class HomeMainPresenter implements IBasePresenter {


    /**
     * Supplies the IM credential request used by getImInfoDetail; onDetachedView sets it to null,
     * so getImInfoDetail must not run after detaching.
     */
    private HomeMainModel      mModel;
    private IHomeMainView      mView;
    private HomeActivity       activity;
    /**
     * Tabs are added in page order: home, message center, news, me. The pager positions 0 to 3 and
     * every position check in the click and page listeners rely on this order.
     */
    private List<Fragment>     fragmentList = new ArrayList<>();
    private CustomNavigationBar navigationBar;

    private HomeFragment3   homeFragment;
    private MeFragment      meFragment;
    private NewsFragment    newsFragment;
    private MessageCenterFragment messageCenterFragment;

    private BleReceiver        mBleReceiver;
    /**
     * Last tab the user clicked to switch to; showNetErr shows the network error only while this
     * is 0.
     */
    private int                tabIndex     = 0;
    /**
     * True while the home page is scrolled past one screen height; it decides whether tab 0 shows
     * its normal title and icon or the back-to-top variant.
     */
    private boolean            showGoTop    = false;
    /**
     * Read from ProjectConfig at the end of initNavigation and false until then; when true, an
     * empty bound-device list shows the bind prompt instead of hiding it.
     */
    private boolean            stepLessee;
    /**
     * Timestamp string of the last parsed measurement; parseData compares against it to drop a
     * repeated reading carrying the same time.
     */
    private String             lastTime     = "";
    /**
     * Set while onScanning walks the bound devices, so a scan result arriving during that walk
     * returns at once.
     */
    private boolean            isConnecting = false;
    // 蓝牙连接
    private Handler            handler;
    /**
     * Also scheduled 3 seconds after an upload result, so the status bar falls back to the paired,
     * waiting-for-data text.
     */
    public static final int    ACTION_CONNECTED        = 0x06;                //连接成功，蓝牙图标转动停止
    /**
     * Posted by parseData with the new HistoryRecordsBeanVo as msg.obj; the handler's case 0x2
     * starts the upload.
     */
    public static final int    ACTION_RECEIVE_DATA     = 0x02;                //接收数据
    /**
     * Parsed from the bound-device JSON in onConnectSuccess. parseData reads its address and name,
     * so a measurement must not be parsed before a connection has succeeded.
     */
    private EquipmentVo        equipmentVo;
    /**
     * Request code passed when login is opened from the message tab.
     */
    public static final int    BACK_TO_MSG_FRG         = 0x111111;          //消息页



    /**
     * Only stores references and creates the model; the init methods are called separately by the
     * activity.
     */
    public HomeMainPresenter(IHomeMainView mView, HomeActivity activity) {
        this.mView = mView;
        this.activity = activity;
        this.mModel = new HomeMainModel();
    }

    /**
     * Creates the four tab fragments and hands them, with the title and icon arrays indexed by tab
     * position, to the navigation bar. It then replaces the pager's page listener so tab 0 can
     * switch between its normal look and a back-to-top look.
     */
    public void initNavigation(CustomNavigationBar navigationBar, String[] mTitle, int[] mNormalIcon, int[] mSelectIcon) {
        this.navigationBar = navigationBar;
        // 首页
        this.homeFragment = (HomeFragment3) HomeIntent.openHomeFragment();
        // Captured once and used as the scroll threshold for the back-to-top state.
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        homeFragment.setOnPageScrollListener(top -> {
            // Example: with a screen height of 1920, a scroll top of 2000 sets showGoTop, and
            // scrolling back to 1500 clears it.
            if (top > screenHeight) {
                showGoTop = true;
            } else {
                showGoTop = false;
            }
            // Tab 0 is restyled only while home is the visible page; a state change made elsewhere
            // is applied later in onPageSelected.
            if (this.navigationBar.getmViewPager().getCurrentItem() == 0) {
                setHomeTabStatus();
            }
        });
        fragmentList.add(homeFragment);

        // 消息中心
        this.messageCenterFragment = (MessageCenterFragment) MsgIntent.openMessageCenterFragment();
        fragmentList.add(messageCenterFragment);

        // 资讯
        this.newsFragment = (NewsFragment) NewsIntent.openNewsFragment();
        fragmentList.add(newsFragment);

        //我的
        this.meFragment = (MeFragment) MeIntent.openMeFragment();
        fragmentList.add(meFragment);
        // The layout rule, bottom height and mode values are passed to CustomNavigationBar
        // unchanged.
        navigationBar
                .titleItems(mTitle)                             //必须设置，文字内容
                .normalIconItems(mNormalIcon) //必须设置，图标默认状态集合
                .selectIconItems(mSelectIcon) //必须设置，图标选中状态集合
                .fragmentList(fragmentList)                                //必须设置，Fragment集合
                .fragmentManager(activity.getSupportFragmentManager())                       //必须设置，FragmentManager
                .addLayoutRule(1)  //Tab栏的位置
                .addLayoutBottom(100)                          //底部增加高度
                .onTabClickListener(new CustomNavigationBar.OnTabClickListener() {

                    @Override
                    public boolean onTabClickEvent(View view, int position) {
                        // Compares the tapped position with the current page to separate a re-tap
                        // from a switch.
                        int i = HomeMainPresenter.this.navigationBar.getmViewPager().getCurrentItem();
                        if (position == i) {
                            if (i == 0) {
                                // A re-tap on home scrolls the home fragment to the top only while
                                // the back-to-top variant is showing; every re-tap returns true.
                                if (showGoTop) {
                                    HomeMainPresenter.this.homeFragment.goTop();
                                }
                            }
                            return true;
                        } else {
                            // tabIndex is updated before showNetErr so the error banner reflects
                            // the tab being switched to.
                            tabIndex = position;
                            showNetErr();
                            if (position == 1) {
                                // While logged out, tapping the message tab opens login for result
                                // with BACK_TO_MSG_FRG and returns true; every other switch
                                // returns false.
                                if (!AppUtils.isLogin()) {
                                    LoginIntent.openLoginActivityForResult(activity, BACK_TO_MSG_FRG);
                                    return true;
                                }
                            }
                            return false;
                        }
                    }
                })
                .mode(0)
                .build();
        // Clears listeners added before, so a second call to initNavigation does not stack
        // duplicate page listeners.
        this.navigationBar.getmViewPager().clearOnPageChangeListeners();
        this.navigationBar.getmViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting home shows the tab 0 variant that matches showGoTop without animation,
                // because the scroll listener did not restyle while another page was current.
                if (position == 0) {
                    navigationBar.select(position, true);
                    if (showGoTop) {
                        ((ImageView) navigationBar.getImageViewList().get(0)).setVisibility(View.GONE);
                        ((ImageView) navigationBar.getImageViewList2().get(0)).setVisibility(View.VISIBLE);
                        ((TextView) navigationBar.getTextViewList().get(0)).setVisibility(View.GONE);
                        ((TextView) navigationBar.getTextViewList2().get(0)).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) navigationBar.getImageViewList().get(0)).setVisibility(View.VISIBLE);
                        ((ImageView) navigationBar.getImageViewList2().get(0)).setVisibility(View.GONE);
                        ((TextView) navigationBar.getTextViewList().get(0)).setVisibility(View.VISIBLE);
                        ((TextView) navigationBar.getTextViewList2().get(0)).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) navigationBar.getTextViewList().get(0)).setText("首页");
                    // Leaving home always resets the primary title to "首页", shows the primary icon
                    // and text, and hides the back-to-top set, so tab 0 looks normal while
                    // inactive.
                    navigationBar.select(position, true);
                    ((ImageView) navigationBar.getImageViewList().get(0)).setVisibility(View.VISIBLE);
                    ((ImageView) navigationBar.getImageViewList2().get(0)).setVisibility(View.GONE);
                    ((TextView) navigationBar.getTextViewList().get(0)).setVisibility(View.VISIBLE);
                    ((TextView) navigationBar.getTextViewList2().get(0)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        stepLessee = ProjectConfig.isStepLessee();
    }

    /**
     * 腾讯云IM消息监听
     */
    public void initImListener() {
        TUIKit.removeIMEventListener(null);
        // One listener handles new messages, forced offline and expired user signatures.
        TimLoginUtils.getInstance().addIMEventListener(new IMEventListener() {
            @Override
            public void onNewMessage(V2TIMMessage v2TIMMessage) {
                // Messages for which isNotHaveUnNumber is true are ignored before any event,
                // storage or notification.
                boolean b = TencentMessageUtils.isNotHaveUnNumber(v2TIMMessage);
                if (b) {
                    return;
                }

                // While ChatActivity is on top, the message is built with an extra argument 0 and
                // posted as ReceiveNewMessageNotSaveEvent, with no saving and no notification.
                if (ActivityUtils.isActivityTop(ChatActivity.class, activity)) {
                    UnreadMessagesVo unreadMessagesVo = TencentMessageUtils.getUnreadMessagesVo(v2TIMMessage, 0);
                    EventBus.getDefault().post(new ReceiveNewMessageNotSaveEvent(unreadMessagesVo));
                } else {
                    UnreadMessagesVo unreadMessagesVo = TencentMessageUtils.getUnreadMessagesVo(v2TIMMessage);

                    // An order id of "0" leaves TRTCAVCallImpl.idOrder unchanged; any other value
                    // replaces it.
                    String avCallOrderId = TencentMessageUtils.getAVCallOrderId(v2TIMMessage);
                    if (!"0".equals(avCallOrderId)) {
                        TRTCAVCallImpl.idOrder = avCallOrderId;
                    }

                    // A system notification is shown only while the app is in the background. Its
                    // intent opens HomeActivity when the user is logged in and SplashActivity
                    // otherwise.
                    if (!AppUtils.isAppForeground(activity)) {
                        Intent intent;
                        if (activity.isLogin()) {
                            intent = new Intent(activity, HomeActivity.class);
                        } else {
                            intent = new Intent(activity, SplashActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotificationUtils.getInstance(activity).setNotification(v2TIMMessage.getUserID(), TencentMessageUtils.getRecordNotificationNumber(), ProjectConfig.getLesseeName(), TencentMessageUtils.getLastMsg(v2TIMMessage), intent);
                    }

                    // Outside chat, every counted message is saved and uploaded through
                    // UnreadMessagesManage and then posted as ReceiveNewMessageEvent.
                    UnreadMessagesManage.getInstance(activity).saveAndUpload(unreadMessagesVo);
                    EventBus.getDefault().post(new ReceiveNewMessageEvent(unreadMessagesVo));
                }
            }

            @Override
            public void onForceOffline() {
                super.onForceOffline();
                // Uses whichever activity is currently on top, not this presenter's activity, to
                // clear the cache and show the logout dialog; nothing happens when no activity is
                // on top.
                Activity topActivity = ActivityUtils.getTopActivity();
                if (topActivity != null) {
                    AppUtils.clearCacheApp(topActivity);
                    AppUtils.getLogoutDialog(topActivity, "当前登陆状态已失效，请重新登陆！");
                }
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                // An expired signature leads to a fresh credential fetch and a new login through
                // getImInfoDetail.
                getImInfoDetail();
            }
        });

    }

    public void initPermission() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    /**
     * Switches tab 0 between two view sets: the primary title and icon, and a second set restyled
     * here as a back-to-top button. Each branch animates only when its target set is currently
     * GONE. Repeated scroll callbacks with an unchanged showGoTop therefore only reset the second
     * set's icon, text and color.
     */
    private void setHomeTabStatus() {
        List<View> tabList = navigationBar.getTabList();
        // Guards against a bar with no tabs before element 0 of each view list is read.
        if (tabList != null && tabList.size() > 0) {
            TextView textView = (TextView) navigationBar.getTextViewList2().get(0);
            ImageView imageView = (ImageView) navigationBar.getImageViewList2().get(0);

            TextView textView1 = (TextView) navigationBar.getTextViewList().get(0);
            ImageView imageView1 = (ImageView) navigationBar.getImageViewList().get(0);
            imageView.setImageResource(R.drawable.ic_home_go_top);
            textView.setText("返回顶部");
            textView.setTextColor(activity.getResources().getColor(R.color.COLOR_BLUE_59A9FF));
            // Entering the back-to-top state: the second set slides in while the primary set runs
            // its exit animation.
            if (showGoTop) {
                if (textView.getVisibility() == View.GONE) {
                    // Four separate Animation objects are loaded so that each of the four views
                    // runs its own instance.
                    Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.home_top_enter);
                    Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.home_top_enter);
                    Animation animation3 = AnimationUtils.loadAnimation(activity, R.anim.home_top_exit);
                    Animation animation4 = AnimationUtils.loadAnimation(activity, R.anim.home_top_exit);
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    textView.startAnimation(animation2);
                    imageView.startAnimation(animation1);
                    textView1.startAnimation(animation4);
                    imageView1.startAnimation(animation3);
                    // Hiding waits for the exit animation to end, so the primary views stay
                    // visible while they animate out.
                    animation4.setAnimationListener(new CustomAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textView1.setVisibility(View.GONE);
                            imageView1.setVisibility(View.GONE);
                        }
                    });

                }
            } else {
                // Returning to the normal state mirrors the branch above; here the second set is
                // hidden when the primary icon's enter animation ends.
                if (textView1.getVisibility() == View.GONE) {
                    Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.home_top_enter);
                    Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.home_top_enter);
                    Animation animation3 = AnimationUtils.loadAnimation(activity, R.anim.home_top_exit);
                    Animation animation4 = AnimationUtils.loadAnimation(activity, R.anim.home_top_exit);
                    textView1.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.VISIBLE);
                    textView1.startAnimation(animation2);
                    imageView1.startAnimation(animation1);
                    textView.startAnimation(animation4);
                    imageView.startAnimation(animation3);
                    animation1.setAnimationListener(new CustomAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textView.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                        }
                    });

                }
            }
        }
    }

    /**
     * Unregisters the Bluetooth receiver only if initReceiver registered it, and nulls it so a
     * second call does not unregister twice. The view and model references are then dropped.
     */
    @Override
    public void onDetachedView() {
        if (mBleReceiver != null) {
            activity.unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
        }
        this.mView = null;
        this.mModel = null;
    }

    @Override
    public void test() {
    }

    /**
     * Fetches IM credentials through HttpReqHelper and stores the app id, identifier, signature
     * and id order in CommonApplication statics. It then initializes the Tencent SDK and logs in.
     * A null entity or a failed request leaves the stored values unchanged.
     */
    public void getImInfoDetail() {
        HttpReqHelper.reqHttpResBean(activity, mModel.getImInfoDetail(), new HttpReqCallback<ImInfoDetailEntity>() {
            @Override
            public void onSuccess(ImInfoDetailEntity imInfoDetailEntity) {
                if (imInfoDetailEntity != null) {
                    CommonApplication.imAppId = imInfoDetailEntity.getImAppId();
                    CommonApplication.imUserIdentifier = imInfoDetailEntity.getImUserIdentifier();
                    CommonApplication.imUserSig = imInfoDetailEntity.getImUserSig();
                    CommonApplication.imIdOrder = imInfoDetailEntity.getImIdOrder();

                    // The SDK is initialized with the stored app id before login, which uses the
                    // identifier and signature from the same entity.
                    TimLoginUtils.getInstance().initTimSDK(activity, CommonApplication.imAppId, true);
                    TimLoginUtils.getInstance().login(imInfoDetailEntity.getImUserIdentifier(), imInfoDetailEntity.getImUserSig(), new TimLoginUtils.OnIMLoginListener() {
                        @Override
                        public void onStart() {

                        }

                        // After login, the identifier and signature are stored in ProfileManager
                        // as a UserModel, and only then is push token preparation started.
                        @Override
                        public void onSuccess() {
                            // 1. 保存登录消息
                            com.tencent.liteav.login.UserModel userModel = new com.tencent.liteav.login.UserModel();
                            userModel.userId = imInfoDetailEntity.getImUserIdentifier();
                            userModel.userSig = imInfoDetailEntity.getImUserSig();
                            ProfileManager.getInstance().setUserModel(userModel);
                            // 2. 开启推送通道
                            ThirdPushTokenMgr.getInstance().prepareThirdPushToken(activity.getBaseContext());
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }

                        @Override
                        public void onLoginIng() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg, boolean isNetWorkError) {

            }
        });
    }

    /**
     * Listens for Bluetooth adapter state broadcasts; the receiver stays registered until
     * onDetachedView. Open and close post different MessageEvent codes, and close also stops any
     * running BLE scan.
     */
    public void initReceiver() {
        mBleReceiver = new BleReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        activity.registerReceiver(mBleReceiver, intentFilter);
        mBleReceiver.setBleStateListener(new BleStateListener() {

            @Override
            public void bleOpen() {
                EventBusUtils.post(new MessageEvent(213));
            }

            @Override
            public void bleClose() {
                EventBusUtils.post(new MessageEvent(214));
                AustrieeBleManager.getInstance().stopScan();
            }
        });
    }

    /**
     * Every network change re-evaluates the error banner through home_onChange; the signal levels
     * and network type are ignored.
     */
    public void initNetErrorListener() {
        NetworkChange.getInstance().setOnNetWorkChange(home_onChange);
    }

    /**
     * Installs the scan and connect callbacks on the shared AustrieeBleManager instance. Both
     * callbacks update home fragment views, and several of them send codes to the handler, so
     * initHandler must run first.
     */
    public void initBleScanListener() {
        AustrieeBleManager.getInstance().setScanCallback(new ScanCallback() {
            @Override
            public void onScanStarted() {
                Loger.i("HomeActivity onScanStarted");
                //提示没绑定血压计
                if (homeFragment != null && homeFragment.getTv_statesBluetooth() != null) {
                    HashMap<String, String> bindingEquipments = SharedPreferenceUtils.getBindingEquipments();
                    if (stepLessee && bindingEquipments.size() <= 0) {
                        homeFragment.getLl_startBluetooth().setVisibility(View.VISIBLE);
                        homeFragment.getTv_startBluetooth().setVisibility(View.VISIBLE);
                        homeFragment.getTv_statesBluetooth().setText("您当前未绑定血压计");
                        homeFragment.getTv_startBluetooth().setText("去绑定");
                        handler.sendEmptyMessage(7);
                    }
                }
            }

            @Override
            public void onScanning(BluetoothPeripheral peripheral) {
                Loger.i("HomeActivity onScanStarted");
                if (isConnecting) {
                    return;
                }
                isConnecting = true;
                // Bound devices map address keys to EquipmentVo JSON. A peripheral whose address
                // equals a key stops the scan and starts a connection to it; other peripherals are
                // ignored.
                HashMap<String, String> bindingEquipments = SharedPreferenceUtils.getBindingEquipments();
                for (Map.Entry<String, String> entry : bindingEquipments.entrySet()) {
                    if (TextUtils.equals(entry.getKey(), peripheral.getAddress())) {
                        AustrieeBleManager.getInstance().stopScan();
                        // 连接设备
                        AustrieeBleManager.getInstance().startConnect(peripheral);
                        break;
                    }
                }
                // Cleared after the loop whether or not an address matched, so the next scan
                // result is checked again.
                isConnecting = false;
            }

            @Override
            public void onScanFinished(int status) {

            }
        });
        AustrieeBleManager.getInstance().setConnectCallback(new ConnectCallback() {
            @Override
            public void onStartConnect() {
                // Starting or failing a connection hides the bluetooth icon on the home view; only
                // a successful connection shows it.
                if (homeFragment.getView() != null) {
                    homeFragment.getView().findViewById(R.id.blueToothIcon).setVisibility(View.GONE);
                }
                Loger.i("HomeActivity onScanStarted");
            }

            @Override
            public void onConnectFail(BluetoothPeripheral peripheral, HciStatus status) {
                if (homeFragment.getView() != null) {
                    homeFragment.getView().findViewById(R.id.blueToothIcon).setVisibility(View.GONE);
                }
            }

            @Override
            public void onConnectSuccess(BluetoothPeripheral peripheral) {
                // Success posts an event and sends ACTION_CONNECTED, whose case shows the
                // waiting-for-data text when the activity reports a complete body profile.
                EventBusUtils.post(new MessageEvent(220));
                handler.sendEmptyMessage(ACTION_CONNECTED);
                if (homeFragment.getView() != null) {
                    homeFragment.getView().findViewById(R.id.blueToothIcon).setVisibility(View.VISIBLE);
                }

                // Hides the start prompt and shows the status bar without the rotating image,
                // because nothing is uploading yet.
                if (homeFragment != null && homeFragment.getTv_statesBluetooth() != null) {
                    homeFragment.getLl_startBluetooth().setVisibility(View.GONE);
                }
                if (homeFragment != null && homeFragment.getLl_bluetooth() != null) {
                    homeFragment.getLl_bluetooth().setVisibility(View.VISIBLE);
                    homeFragment.getIv_bluetoothImg().setVisibility(View.GONE);
                }
                // 取出已绑定设备信息
                HashMap<String, String> bindingEquipments = SharedPreferenceUtils.getBindingEquipments();
                // The matching bound entry's JSON becomes equipmentVo, which parseData needs. If
                // no key matches, equipmentVo keeps whatever value it had before.
                for (Map.Entry<String, String> entry : bindingEquipments.entrySet()) {
                    if (TextUtils.equals(entry.getKey(), peripheral.getAddress())) {
                        equipmentVo = GsonUtils.getInstance().formJson(entry.getValue(), EquipmentVo.class);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Delegates to the home fragment; before initNavigation creates it, the call does nothing.
     */
    public void updateBLEStatus() {
        if (homeFragment != null) {
            homeFragment.updateBLEStatus();
        }
    }

    /**
     * The net effect is that the banner shows only when the network is unavailable and tabIndex is
     * 0. For example, being offline on the news tab (index 2) hides it, and being online on home
     * hides it too.
     */
    private void showNetErr() {
        navigationBar.showNetErr(true);
        if (!NetWorkUtils.isNetworkAvailable() && tabIndex == 0) {
            navigationBar.showNetErr(true);
        } else {
            navigationBar.showNetErr(false);
        }
    }


    private NetworkChange.OnNetWorkChange home_onChange = new NetworkChange.OnNetWorkChange() {

        @Override
        public void onChange(int wifiLevel, int mobileLevel, int wifiSignalWeak, int mobileSignalWeak, int netType) {
            showNetErr();
        }


    };

    //解绑成功
    public void unbindSuccess() {
        // Acts only when no bound devices remain. With stepLessee set, it shows the bind prompt,
        // stops scanning and hides the status bar through case 7; otherwise it hides the prompt.
        if (SharedPreferenceUtils.getBindingEquipments().size() <= 0) {
            if (!(homeFragment == null) && !(homeFragment.getLl_startBluetooth() == null)) {
                if (stepLessee) {
                    homeFragment.getLl_startBluetooth().setVisibility(View.VISIBLE);
                    homeFragment.getTv_statesBluetooth().setText("您当前未绑定血压计");
                    homeFragment.getTv_startBluetooth().setText("去绑定");
                    AustrieeBleManager.getInstance().stopScan();
                    handler.sendEmptyMessage(7);
                } else {
                    Loger.i("CCCCCCCCCCCCCCCCCCC");
                    homeFragment.getLl_startBluetooth().setVisibility(View.GONE);
                }
            }
        }
    }

    //登陆成功
    public void loginSuccess() {
        // Case 8 shows the enable-Bluetooth prompt, but only if Bluetooth is currently off.
        handler.sendEmptyMessage(8);
    }

    //获取蓝牙权限==开始扫描状态栏提示
    public void startScan() {
        // Case 5 hides the start prompt and then chains to case 6, the paired status.
        handler.sendEmptyMessage(5);
    }


    // 向tcp发送
    private void sendBluetooth(HistoryRecordsBeanVo historyRecordsBeanVo, TcpClientUtils.TcpListener tcpListener) {
        //查出蓝牙历史数据
        List<HistoryRecordsBeanVo> list = SocketBluetoothManage.getAllList();
        // Builds the upload from every stored history record. Only an empty store falls back to
        // the single current record; otherwise the list is sent as returned by getAllList.
        if (list.isEmpty()) {
            list.add(historyRecordsBeanVo);
        }


        //蓝牙tcp
        SocketBluetoothVo vo = new SocketBluetoothVo();
        vo.cdBdMd = "nethis";
        vo.cdTet = "nethis";
        vo.historyRecords = list;
        // totalCount mirrors the size of the list being sent, or 0 for an empty list.
        vo.totalCount = EmptyUtils.isEmpty(list) ? 0 : list.size();

        //发送到tcp
        TcpClientUtils.startClient("upload.tcp.example", 30615, GsonUtils.getInstance().toJson(vo), tcpListener);
    }


    //蓝牙图标转动
    private void startAnimation() {
        // Linear interpolation keeps the rotation speed even through each cycle; cases 0x1 and 0x7
        // clear the animation.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        homeFragment.getIv_bluetoothImg().startAnimation(animation);
    }

    /**
     * Changing the page fires onPageSelected, so tab 0 is restyled just as it would be after a
     * swipe.
     */
    public void turnTo(int position) {
        navigationBar.getmViewPager().setCurrentItem(position);
    }

    //set handler to turn message
    public void initHandler() {
        // Bound to the main looper, so every case may touch views even when the message comes from
        // a BLE or TCP callback. sendBluetooth's listener posts its result back here.
        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Sent by parseData as ACTION_RECEIVE_DATA. It shows the syncing text with the
                    // rotating icon and then uploads msg.obj; the TCP listener turns success into
                    // 0x3 and failure into 0x4.
                    case 0x2: { //收到新数据,开始上传
                        EventBus.getDefault().post(new BleState(1, 0));
                        EventBusUtils.post(new MessageEvent(217));
                        if (homeFragment.getTv_bluetoothText() != null) {
                            homeFragment.getTv_bluetoothText().setText("检测到您有新的血压数据,正在为您同步上传...");
                            homeFragment.getLl_bluetooth().setVisibility(View.VISIBLE);
                            homeFragment.getIv_bluetoothImg().setVisibility(View.VISIBLE);
                            startAnimation();
                        }
                        HistoryRecordsBeanVo historyRecordsBeanVo = (HistoryRecordsBeanVo) msg.obj;
                        sendBluetooth(historyRecordsBeanVo, new TcpClientUtils.TcpListener() {
                            @Override
                            public void successful() {
                                handler.sendEmptyMessage(0x3);
                            }

                            @Override
                            public void failure() {
                                handler.sendEmptyMessage(0x4);
                            }
                        });
                    }
                    break;

                    // Each upload result first stops the rotation via 0x1 and shows its text, then
                    // schedules ACTION_CONNECTED after 3000 ms to return to the paired text.
                    // Globe.historyNum fills the red count, which Html.fromHtml renders.
                    case 0x3: { //上传成功
                        handler.sendEmptyMessage(0x1);
                        String data = "数据同步完成，已为您同步<font color='#F71F1F'>" + Globe.historyNum + "</font>条有效血压数据";
                        EventBusUtils.post(new MessageEvent(218, data));//同步数据成功

                        if (homeFragment.getTv_bluetoothText() != null) {
                            homeFragment.getTv_bluetoothText().setText(Html.fromHtml(data));
                            homeFragment.getLl_bluetooth().setVisibility(View.VISIBLE);
                        }
                        Message msgNext = handler.obtainMessage(ACTION_CONNECTED);
                        handler.sendMessageDelayed(msgNext, 3 * 1000);
                    }
                    break;

                    // Failure follows the same 3-second return path but posts its own event code
                    // before scheduling.
                    case 0x4://上传失败
                        handler.sendEmptyMessage(0x1);
                        if (homeFragment.getTv_bluetoothText() != null) {
                            homeFragment.getTv_bluetoothText().setText("数据储存本地成功但未上传到服务器");
                            homeFragment.getLl_bluetooth().setVisibility(View.VISIBLE);
                        }
                        Message msgNext1 = handler.obtainMessage(ACTION_CONNECTED);
                        EventBusUtils.post(new MessageEvent(219));//同步数据失败
                        handler.sendMessageDelayed(msgNext1, 3 * 1000);
                        break;


                    case 0x5://隐藏蓝牙提示栏
                        if (!(homeFragment == null) && !(homeFragment.getLl_startBluetooth() == null)) {
                            Loger.i("BBBBBBBBBBBBBBBBBBBBB");
                            homeFragment.getLl_startBluetooth().setVisibility(View.GONE);
                        }
                        handler.sendEmptyMessage(6);
                        break;

                    // The paired event is always posted, but the waiting-for-data text appears
                    // only when the activity reports a complete body profile.
                    case 0x6://配对成功,等待数据
                        EventBusUtils.post(new MessageEvent(221));
                        if (!(homeFragment == null) && !(homeFragment.getLl_bluetooth() == null) && activity.isCompleteBody()) {
                            homeFragment.getLl_bluetooth().setVisibility(View.VISIBLE);
                            homeFragment.getIv_bluetoothImg().setVisibility(View.GONE);
                            homeFragment.getTv_bluetoothText().setText("血压计配对成功,等待测量数据上传...");
                        }
                        break;

                    // 0x7 hides the whole status bar, while 0x1 only stops and hides the rotating
                    // image and posts an event with empty text.
                    case 0x7://隐藏蓝牙状态栏并停止图片转动
                        if (homeFragment.getLl_bluetooth() != null) {
                            homeFragment.getLl_bluetooth().setVisibility(View.GONE);
                            homeFragment.getIv_bluetoothImg().setVisibility(View.GONE);
                            homeFragment.getIv_bluetoothImg().clearAnimation();
                        }
                        break;

                    case 0x1://停止图片转动
                        if (homeFragment.getLl_bluetooth() != null) {
                            homeFragment.getIv_bluetoothImg().setVisibility(View.GONE);
                            homeFragment.getIv_bluetoothImg().clearAnimation();
                        }
                        EventBusUtils.post(new MessageEvent(216, ""));
                        break;

                    case 0x8://蓝牙未开启提示
                        if (!AustrieeBleManager.getInstance().isBleEnable() && !(homeFragment == null) && !(homeFragment.getLl_startBluetooth() == null)) {
                            homeFragment.getLl_startBluetooth().setVisibility(View.VISIBLE);
                            homeFragment.getTv_startBluetooth().setVisibility(View.VISIBLE);
                            homeFragment.getTv_statesBluetooth().setText("您尚未开启蓝牙，点击开启");
                            homeFragment.getTv_startBluetooth().setText("开启");
                        }
                        break;

                    case 9:
                        HomeMainPresenter.this.activity.showToast("本次测量异常,请再测量一次,测量时请不要移动");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Decodes one measurement packet from the event's byte array, builds a HistoryRecordsBeanVo
     * and posts it as ACTION_RECEIVE_DATA. Byte 0 holds flags, bytes 1, 3 and 5 start three 16-bit
     * little-endian values, and optional fields follow from offset 7 in flag order: timestamp (7
     * bytes), pulse (2), user id (1) and status (2). A packet shorter than its flags require
     * throws an index exception.
     */
    public void parseData(MessageEvent messageEvent) {
        Loger.i("获得了血压数据");
        byte[] msg = (byte[]) messageEvent.getMsg();
        if (msg == null) {
            return;
        }
        // flags
        byte[] btArr = new byte[2];
        // unit
        boolean bKPa = false;
        // time stamp existed
        boolean bTimestampExist = false;
        // pulse rate
        boolean bPulseRate = false;
        // User ID
        boolean bUserID = false;
        // Measure status existed
        boolean bMeasureStatus = false;


        // flags
        bTimestampExist = ((msg[0] & 0x02) > 0) ? true : false;
        bPulseRate = ((msg[0] & 0x04) > 0) ? true : false;
        bUserID = ((msg[0] & 0x08) > 0) ? true : false;
        bMeasureStatus = ((msg[0] & 0x10) > 0) ? true : false;
        // Example: flags 0x06 set the timestamp and pulse bits, which leaves the unit as mmHg and
        // the user id and status absent.
        bKPa = ((msg[0] & 0x01) > 0) ? true : false;

        // btArr is reused for every two-byte field; each ByteBuffer wraps its current contents and
        // is read at once, before the next copy.
        System.arraycopy(msg, 1, btArr, 0, 2);

        ByteBuffer buffer_01 = ByteBuffer.wrap(btArr);

        buffer_01.order(ByteOrder.LITTLE_ENDIAN);

        // Little-endian order means the bytes 0x78 0x00 give a systolic value of 120.
        short systolicValue = buffer_01.getShort();

        String unitStr = "";

        if (bKPa) {
            unitStr = "kPa";
        } else {
            unitStr = "mmHg";
        }

        Loger.i("[LOG_OUT]systolicValue:" + systolicValue + " " + unitStr);


        System.arraycopy(msg, 3, btArr, 0, 2);

        ByteBuffer buffer_02 = ByteBuffer.wrap(btArr);

        buffer_02.order(ByteOrder.LITTLE_ENDIAN);

        short diastolicValue = buffer_02.getShort();

        Loger.i("[LOG_OUT]diastolicValue:" + diastolicValue + " " + unitStr);


        System.arraycopy(msg, 5, btArr, 0, 2);

        ByteBuffer buffer_03 = ByteBuffer.wrap(btArr);

        buffer_03.order(ByteOrder.LITTLE_ENDIAN);

        short meanApValue = buffer_03.getShort();

        Loger.i("[LOG_OUT]meanApValue:" + meanApValue + " " + unitStr);

        // The fixed part ends at byte 7, and each optional field advances offset only when
        // present. With flags 0x06, the timestamp takes bytes 7 to 13 and the pulse bytes 14 and
        // 15.
        int offset = 7;

        String strTimestamp = "----";

        if (bTimestampExist) {
            System.arraycopy(msg, offset, btArr, 0, 2);

            ByteBuffer buffer_04 = ByteBuffer.wrap(btArr);

            buffer_04.order(ByteOrder.LITTLE_ENDIAN);

            short value = buffer_04.getShort();
            String strTimestamp_year = String.format("%1$04d", value);

            offset += 2;

            byte btTemp = msg[offset];
            // Month, day, hour, minute and second are one byte each, zero-padded to two digits; a
            // byte above 127 prints as negative because Java bytes are signed.
            String strTimestamp_month = String.format("%1$02d", btTemp);
            offset += 1;

            btTemp = msg[offset];
            String strTimestamp_day = String.format("%1$02d", btTemp);
            offset += 1;

            btTemp = msg[offset];
            String strTimestamp_hour = String.format("%1$02d", btTemp);
            offset += 1;

            btTemp = msg[offset];
            String strTimestamp_miu = String.format("%1$02d", btTemp);
            offset += 1;

            btTemp = msg[offset];
            String strTimestamp_sec = String.format("%1$02d", btTemp);
            offset += 1;

            strTimestamp = strTimestamp_year + "-" + strTimestamp_month
                    + "-" + strTimestamp_day + " " + strTimestamp_hour + ":" + strTimestamp_miu
                    + ":" + strTimestamp_sec;
            Loger.i("[LOG_OUT]Timestamp Data:" + strTimestamp);
        }

        String strPulseRate = "----";

        if (bPulseRate) {
            System.arraycopy(msg, offset, btArr, 0, 2);

            offset += 2;

            ByteBuffer buffer_05 = ByteBuffer.wrap(btArr);

            buffer_05.order(ByteOrder.LITTLE_ENDIAN);

            short value = buffer_05.getShort();

            strPulseRate = Short.toString(value);

            Loger.i("[LOG_OUT]PulseRate Data:" + strPulseRate);

        }

        // The user id byte is only logged, but it still advances offset so the status is read from
        // the right place.
        if (bUserID) {
            byte btTemp = msg[offset];

            Loger.i("[LOG_OUT]UserID Data:" + String.valueOf(btTemp));

            offset += 1;
        }

        String strMeasureStatus = "----";

        // Status is read last, so offset is not advanced afterwards.
        if (bMeasureStatus) {
            System.arraycopy(msg, offset, btArr, 0, 2);

            ByteBuffer buffer_07 = ByteBuffer.wrap(btArr);

            buffer_07.order(ByteOrder.LITTLE_ENDIAN);

            short value = buffer_07.getShort();
            strMeasureStatus = String.format("%1$04x", value);

            Loger.i("[LOG_OUT]MeasurementStatus Data:" + strMeasureStatus);
        }

        Log.d("OFFFFF", "Add history");
        // The comma-separated entry is timestamp, systolic, diastolic, mean, pulse, flags as two
        // hex digits and status; GainBTDataUtils.getblueData turns it into BloodData.
        String entry = strTimestamp + ","
                + String.valueOf(systolicValue) + "," + String.valueOf(diastolicValue) + "," + String.valueOf(meanApValue) + "," + strPulseRate + ","
                + String.format("%1$02x", msg[0]) + "," + strMeasureStatus;

        // 同一测量时间的数据只处理一次
        if (strTimestamp.equals(lastTime) && !"----".equals(strTimestamp) && !strTimestamp.equals("0000-00-00 00:00:00")) {
            return;
        }
        lastTime = strTimestamp;
        Loger.i("entry==" + entry);

        //获得值

        if (entry.contains("0000-00-00 00:00:00")) {
            entry = entry.replace("0000-00-00 00:00:00", DateUtils.getNowTime());
        }
        BloodData data = GainBTDataUtils.getblueData(entry);
        String patNum = activity.getIdPern();
        String idAccount = SharedPreferenceUtils.getString(Globe.SP_IDACCOUNT, "");
        // The device address with its colons removed and the device name come from equipmentVo; if
        // no connection has set it, this line throws NullPointerException.
        HistoryRecordsBeanVo historyRecordsBeanVo = new HistoryRecordsBeanVo(equipmentVo.cdSph.replace(":", ""), equipmentVo.getName(), data.getLow(), patNum, data.getRate(), data.getHigh(), data.getCreatetime(), idAccount);


        if (SocketBluetoothManage.isExist(historyRecordsBeanVo.medicalRecordId)) {
            historyRecordsBeanVo.save();
        }

        // Targets the main-looper handler, where case 0x2 shows the syncing state and uploads the
        // record.
        Message msgData = Message.obtain(handler, ACTION_RECEIVE_DATA, historyRecordsBeanVo);
        msgData.sendToTarget();
    }

}

/*
 * Sets up the app process. attachBaseContext installs MultiDex. onCreate then configures the base
 * address, Picasso, the update SDK, Tencent IM, logging, Umeng, WeChat, JPush, EventBus, an RxJava
 * error handler and Bugly. Along the way it copies the saved session from UserSession into public
 * static fields, which other code reads directly. isLoggedIn, isCertified and
 * getCertificationStatus derive login and certification state from those fields.
 */
package com.selsalor.gilgamesh.zlg.patients;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.ImMessageListener;
import com.selsalor.gilgamesh.zlg.patients.model.ServerConfig;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;
import com.selsalor.gilgamesh.zlg.patients.storage.LocationHelper;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Set;

public class BaseApplication extends Application {

    public static IWXAPI wxApi;
    public static String locationCity;
    public static String userId;
    public static String userToken;
    public static ServerConfig userProfile;
    public static String latestHighPressure;
    public static String token;
    public static String latestLowPressure;
    public static String deviceId;
    /**
     * Parsed from the stored user info in onCreate and may be null. Every check below treats null
     * as logged out, and the JPush alias is skipped.
     */
    public static PatientInfo patientInfo;
    /**
     * Starts false; onCreate sets it from the stored password value only when that value is
     * non-empty.
     */
    public static boolean hasPassword = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs or any class from a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first; reading ApiConfig.baseUrl initializes ApiConfig with its
        // environment-selected addresses.
        Configuration.initialize(getApplicationContext(), ApiConfig.baseUrl);
        // Images load through Picasso's singleton; their URLs follow the setting requests follow.
        Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(request -> request.uri == null
                ? request : request.buildUpon().setUri(Uri.parse(RetrofitClient.toServer(request.uri.toString()))).build()).build());
        initUpdateHelper();
        // 初始化腾讯云 im
        initTencentIm();
        // The Android log adapter and Umeng logging are turned on in the first branch;
        // LogUtils.isDebug ends false on either path.
        if ("RELEASE".equals("RELEASE")) {
            Logger.addLogAdapter(new AndroidLogAdapter());
            LogUtils.isDebug = false;
            UMConfigure.setLogEnabled(true);
        } else {
            UMConfigure.setLogEnabled(false);
            LogUtils.isDebug = false;
        }
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,null);

        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        LSeaInletnAllocation.allocation(getApplicationContext(), "http://news.example/",
                "YOUR_INFO_APP_ID", null);
        patientInfo = JSON.parseObject(UserSession.getInstance().getUserInfo(), PatientInfo.class);
        token = UserSession.getInstance().getToken();
        // userToken holds the IM user signature and userId holds the IM identifier, both copied
        // from UserSession here.
        userToken = UserSession.getInstance().getImUserSig();
        userId = UserSession.getInstance().getImIdentifier();

        //***************JPush*************************JPush**************************************
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(false);
        // The alias is the patient account id, set only when patient info was parsed; the callback
        // ignores the result.
        if (null != patientInfo)
            JPushInterface.setAlias(getApplicationContext(), patientInfo.idPatientAccount, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    //回调
                }
            });
        //***************JPush*************************JPush**************************************

        if(!NullUtils.isEmpty(UserSession.getInstance().getPwd())){
            // parseBoolean gives true only for "true" in any case. Any other stored value leaves
            // hasPassword false.
            hasPassword=Boolean.parseBoolean(UserSession.getInstance().getPwd());
        }
        // The builder with the generated subscriber index becomes EventBus.getDefault().
        // installDefaultEventBus throws EventBusException if a default bus already exists, so
        // nothing earlier may call getDefault().
        EventBus.builder().addIndex(new SubscriberIndex()).installDefaultEventBus();

        setupRxErrorHandler();

        // 初始化腾讯crash平台  收集异常日志
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void setupRxErrorHandler() {

        // Without a handler, RxJava 2 sends undeliverable errors to the thread's
        // uncaught-exception handler, crashing the process; here they are only printed.
        RxJavaPlugins.setErrorHandler(throwable -> throwable.printStackTrace());
    }

    @Override
    public void onTerminate() {
        LocationHelper.getInstance().stopLocation();
        super.onTerminate();
    }


    /**
     * 初始化升级-360
     */
    private void initUpdateHelper() {
        // parseColor turns the hex string into an ARGB int and throws IllegalArgumentException on
        // a malformed string.
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#4A8EF4"));
        UpdateHelper.getInstance().setDebugMode(false);
    }

    /**
     * Requires both hasPassword and a parsed patientInfo.
     */
    public static boolean isLoggedIn() {
        if (!hasPassword){
            return false;
        }
        return null != patientInfo;
    }

    public static boolean isCertified() {
        return 2 == getCertificationStatus();
    }

    /**
     * Returns 0 without the password flag or patient info, 1 when the patient exists but
     * isCertification() is false, and 2 when certified. For example, hasPassword true with an
     * uncertified patient gives 1, so isCertified() returns false.
     */
    public static int getCertificationStatus() {
        if (!hasPassword){
            return 0;
        }
        if (null == patientInfo){
            return 0;
        }
        if (!patientInfo.isCertification()){
            return 1;
        }
        return 2;
    }

    //*****************腾讯云信*************************************

    /**
     * 初始化腾讯云
     */
    public void initTencentIm() {
        /**
         * SDK_APPID 是腾讯云信 applicationName
         */
        int SDK_APPID = Integer.valueOf("0");
        // The shared configs get their SDK, face and general settings before TUIKit.init reads
        // them, and the event listener is attached once init has run.
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(SDK_APPID));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(this, SDK_APPID, configs);

        TUIKit.setIMEventListener(new ImMessageListener());
    }
}

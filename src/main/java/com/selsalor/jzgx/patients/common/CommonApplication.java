/*
 * Sets up the app process: onCreate resets the resource configuration, stores the running instance
 * and starts the router. lateInit then starts the remaining SDKs in one fixed sequence: utilities,
 * logger, HTTP client, LitePal database, picture picker, push, X5 web view, update checker, IM and
 * third-party push. Static fields hold the current user's profile and IM session values for the
 * rest of the app, and static helpers supply push tags and analytics setup. The class also acts as
 * the picture picker's app provider and as CameraX's config provider.
 */
package com.selsalor.jzgx.patients.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.jzgx.http.LifeHttp;
import com.jzgx.push.JPushUtils;
import com.jzgx.router.RouterUtils;
import com.jzgx.update.interfaces.AppForceUpdateCancelListener;
import com.jzgx.update.model.UpdateConfig;
import com.jzgx.update.utils.AppUpdateUtils;
import com.jzgx.webview.TbsHelper;
import com.selsalor.jzgx.patients.common.constant.ProjectConfig;
import com.selsalor.jzgx.patients.common.constant.TencentImConstant;
import com.selsalor.jzgx.patients.common.http.CustomHttpLoggingInterceptor;
import com.selsalor.jzgx.patients.common.utils.AppConfigUtils;
import com.selsalor.jzgx.patients.common.utils.AppUtils;
import com.luck.picture.jzgx.app.IApp;
import com.luck.picture.jzgx.app.PictureAppMaster;
import com.luck.picture.jzgx.engine.PictureSelectorEngine;
import com.luck.utils.PictureSelectorEngineImp;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.manager.TimLoginUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashSet;
import java.util.Set;

import org.litepal.LitePal;

public class CommonApplication extends Application implements IApp, CameraXConfig.Provider {

    /**
     * Process-wide user profile values shared across screens; an empty string means not filled in
     * yet.
     */
    public static String userName = "", userSex = "", userAge = "", userAvator = "";
    public static int sysCount;
    public static int vipLever = 0;
    public static String LOCATION_CITY = "";
    public static String bLow = "";
    public static String bHigh = "";

    /**
     * Starts as true and is the value onCreate passes to the router, unless setIsDebug changes it
     * first.
     */
    private static boolean sIsDebug = true;

    /**
     * Set in onCreate to the application object the framework created.
     */
    private static CommonApplication mInstance;

    public static String imUserIdentifier = "";
    public static String imDOctorUserIdentifier = "";
    public static String imIdOrder = "";
    public static String imUserSig = "";
    public static int imAppId = 0;

    public static int getSequence() {
        return 100001;
    }

    /**
     * Returns the instance stored by onCreate; only when onCreate has not run yet does it build
     * one here.
     */
    public static synchronized CommonApplication getInstance() {
        if (mInstance == null) {
            mInstance = new CommonApplication();
        }
        return mInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded on older platform versions.
        MultiDex.install(this);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * set whether the apk is in the debug mode or not
     *
     * @param isDebug ture or false
     */
    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before anything reads resources, so every later lookup uses the default
        // configuration.
        initResource();
        mInstance = this;
        RouterUtils.initRouter(isDebug(), this);

    }

    /**
     * 延后初始化各第三方SDK
     */
    public void lateInit() {
        // These SDKs start only when lateInit is called, not in onCreate. The HTTP client is set
        // up after the utilities and logger and before the local database.
        com.blankj.utilcode.util.Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter());

        initHttp();

        LitePal.initialize(this);

        //-----------选择图片相关初始化------------
        PictureAppMaster.getInstance().setApp(this);

        /**
         * 极光推送
         */
        JPushUtils.initJPush(this, AppConfigUtils.isDebug());

        /**
         * 腾讯X5初始化
         */
        TbsHelper.initX5WebView(this);

        /**
         * 版本更新
         */
        initUpdate();

        /**
         * 腾讯IM
         */
        TimLoginUtils.getInstance().initTimSDK(this, TencentImConstant.getImAppId(), true);


        /**
         * 初始化推送相关
         */
        ThirdPushTokenMgr.getInstance().initThirdPush(this);
    }

    /**
     * 将资源配置重置为默认值
     */
    private void initResource() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // A Configuration filled by setToDefaults has, among other values, a font scale of 1, so
        // applying it overrides the device's font-size setting for these resources.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 极光推送标签
     *
     * @return
     */
    public static Set<String> getJPushTags() {
        // The tags are the current environment from ProjectConfig plus the fixed tag "P"; because
        // this is a set, an environment value equal to "P" leaves a single tag.
        Set<String> set = new HashSet<>();
        set.add(ProjectConfig.getEnvironment());
        set.add("P");
        return set;
    }

    //图片选择器初始化
    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new engine object is returned on every call.
        return new PictureSelectorEngineImp();
    }

    /**
     * @return {@link CameraXConfig} for initializing CameraX.
     */
    @Override
    public CameraXConfig getCameraXConfig() {
        // Camera2Config.defaultConfig is the standard Camera2-backed CameraX setup.
        return Camera2Config.defaultConfig();
    }

    private void initHttp() {
        // Configures the shared HTTP client with a cache named after the package, device info and
        // the saved token from AppUtils, and the tenant code from BuildConfig. It also sets two
        // key/IV sets from ProjectConfig: the configured ones and the defaults. Body logging is on
        // in every build except release, where the interceptor logs nothing.
        LifeHttp.getInstance().init(this).setBaseUrl("https://api.patient-service.example/")
                .setCacheName(getPackageName()).setDevice(AppUtils.getDevide(this))
                .setToken(AppUtils.getToken()).setTenantCode(BuildConfig.APP_LESSEE_USER)
                /*配置接口*/
                .setSecurityKey(ProjectConfig.getSecurityKey())
                .setCryptKey(ProjectConfig.getAesKey())
                .setIvString(ProjectConfig.getIvKey())
                /*配置默认方案*/
                .setDefaultSecurityKey(ProjectConfig.getDefaultSecurityKey())
                .setDefaultCryptKey(ProjectConfig.getDefaultAesKey())
                .setDefaultIvString(ProjectConfig.getDefaultIvKey())
                .addLoggingInterceptor(new CustomHttpLoggingInterceptor()
                        .setLevel(ProjectConfig.isRelease() ? CustomHttpLoggingInterceptor.Level.NONE : CustomHttpLoggingInterceptor.Level.BODY));
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //app销毁时通知友盟
        MobclickAgent.onKillProcess(this);
    }

    /**
     * Static and separate from lateInit, so analytics starts only when something calls this with a
     * context; it turns on automatic page collection, SDK logging and process-event handling.
     */
    public static void initUM(Context context) {
        //设置友盟自动页面采集
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true);
        // 打开工作线程开关
        UMConfigure.setProcessEvent(true);
    }

    private void initUpdate() {

        // Registers the update checker with the lessee logo as its notification icon,
        // notifications turned off and an MD5 check of the downloaded file.
        AppUpdateUtils.init(this, new UpdateConfig()
                .setDataSourceType(10)
                .setNotificationIconRes(ProjectConfig.getLesseeLogo())
                .setUiThemeType(311)
                .setShowNotification(false)
                .setNeedFileMD5Check(true), new AppForceUpdateCancelListener() {
            @Override
            public void onCancelForceUpdate() {
            }
        });
    }


}

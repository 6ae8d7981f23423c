/*
 * Application class that adds this app's startup work to CommonApplication. onCreate turns debug
 * mode off, wraps the default uncaught-exception handler, and registers
 * TimActivityLifecycleCallback for every activity; lateInit starts Bugly crash reporting.
 */
package com.selsalor.jzgx.patients;

import com.selsalor.jzgx.patients.common.CommonApplication;
import com.selsalor.jzgx.patients.common.utils.SharedPreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.manager.TimActivityLifecycleCallback;

import java.util.concurrent.TimeoutException;

public class AppApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        setIsDebug(false);
        resetData();
        registerActivityLifecycleCallbacks(new TimActivityLifecycleCallback());
    }

    @Override
    public void lateInit() {
        super.lateInit();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true); //上报BUGLY
    }

    private void resetData() {
        // Captured before the replacement so the wrapper can forward to the handler installed at
        // this moment.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // On any uncaught exception the wrapper first clears the home-screen flag that
        // HomeActivity sets, since a crash can skip HomeActivity.onDestroy.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                //重置主页创建标志位
                SharedPreferenceUtils.putBoolean("nethisMainActivity_Create", false);

                //忽略一下引起TimeoutException的异常
                if (t.getName().equals("FinalizerWatchdogDaemon")
                        && e instanceof TimeoutException) {
                } else {
                    // Everything except a TimeoutException on the FinalizerWatchdogDaemon thread
                    // is passed on; that one case returns silently.
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }
}

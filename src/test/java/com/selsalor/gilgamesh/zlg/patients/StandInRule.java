package com.selsalor.gilgamesh.zlg.patients;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.master.http.RetrofitClient;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test support: the stand-in backend of the running test (field server), which AppTestRunner
 * starts before the application is created and the app reaches through the setting
 * patients.server (and the IM stand-in's after-send callback, standin.im.callback); and the
 * reset of the process statics the way a new process starts (shared/BUILD.md §7). A class not
 * built yet is skipped.
 */
public class StandInRule extends ExternalResource {
    private static final String APP = "com.selsalor.gilgamesh.zlg.patients.";
    private static final String[] APP_STATICS = {"wxApi", "locationCity", "userId", "userToken", "userProfile",
            "latestHighPressure", "token", "latestLowPressure", "deviceId", "patientInfo"};
    private static StandInServer current;

    public StandInServer server;

    @Override
    protected void before() {
        server = current;
    }

    /** The last row of a table of the server's state. */
    public JSONObject last(String table) {
        JSONArray rows = server.state.table(table);
        return rows.getJSONObject(rows.size() - 1);
    }

    /** A fresh process: statics reset, a new server set as patients.server. */
    static void startFresh() {
        resetStatics();
        current = StandInServer.start(0);
        System.setProperty(RetrofitClient.SERVER, current.url());
        System.setProperty("standin.im.callback", current.url() + "jzgxc/im/healthcard/callback");
    }

    static void stopCurrent() {
        dropPicasso();
        current.stop();
        System.clearProperty(RetrofitClient.SERVER);
        System.clearProperty("standin.im.callback");
        System.clearProperty("standin.location");
        System.clearProperty("standin.scan.code");
    }

    /** The process starts again: fresh statics, then the application's onCreate. */
    public static void restartApplication() {
        dropPicasso();
        resetStatics();
        ((BaseApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /**
     * Picasso's singleton (set by BaseApplication, keeping the application and its download
     * statistics); its class can only be initialised once the main looper is there, hence not in
     * resetStatics.
     */
    private static void dropPicasso() {
        set("com.squareup.picasso.Picasso", "singleton", null);
    }

    /**
     * Logs in through the app's own LoginActivity with phone and password (the seeded account
     * 13800000004 / abc123 has both), as a user types and taps; returns once it has finished.
     */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        idleUntil(login::isFinishing);
    }

    /**
     * Runs the main looper's tasks until condition holds; fails after 10 s. Requests run on RxJava
     * io threads and answer on the main looper.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void resetStatics() {
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        EventBus.clearCaches();
        RxJavaPlugins.reset();
        for (String name : APP_STATICS) {
            set(APP + "BaseApplication", name, null);
        }
        set(APP + "BaseApplication", "hasPassword", false);
        for (String name : new String[]{"appContext", "appResources", "baseUrl"}) {
            set("com.selsalor.gilgamesh.master.Configuration", name, null);
        }
        set("com.selsalor.gilgamesh.master.activity.BaseActivity", "onLineActivityList", new Stack<>());
        set("com.selsalor.gilgamesh.master.utils.MotionEventUtils", "clickTime", 0L);
        set("com.prirora.gilgamesh.master.utils.FateExitUtils", "exitTime", 0L);
        set(APP + "base.activity.BaseInstallActivity", "lastCheckTime", 0L);
        set(APP + "origin.OriginDataCache", "entries", null);
        set(APP + "storage.LocationHelper", "instance", null);
        set(APP + "service.DefaultMsgReceiver", "orderMsgNum", 0);
        set(APP + "service.DefaultMsgReceiver", "sysMsgNum", 0);
        set(APP + "app.tencent.ImMessageListener", "forcedOffline", false);
        set("android.support.v4.content.LocalBroadcastManager", "mInstance", null);
        set("android.support.v4.content.FileProvider", "sCache", new HashMap<>());
        for (String name : new String[]{"baseUrl", "baseIdUser", "baseIdAccount", "baseAreaNo"}) {
            set("com.selsalor.archer.healthinformation.LSeaInletnAllocation", name, null);
        }
        set("com.selsalor.archer.healthinformation.LSeaInletnAllocation", "baseFgTemp", -1);
        set("com.selsalor.archer.healthinformation.LSeaUsefulData", "lSeaTitleVo", null);
    }

    private static void set(String className, String fieldName, Object value) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException notBuiltYet) {
            return;
        }
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot reset " + className + "." + fieldName, e);
        }
    }
}

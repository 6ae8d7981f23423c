// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common): analytics events, pages and
// profile sign-in go to no server; with logging on (UMConfigure.setLogEnabled) each call is logged.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        UMConfigure.log("event " + eventId);
    }

    public static void onResume(Context context) {
        UMConfigure.log("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        UMConfigure.log("pause " + context.getClass().getName());
    }

    public static void onProfileSignIn(String userId) {
        UMConfigure.log("sign in " + userId);
    }

    public static void onProfileSignOff() {
        UMConfigure.log("sign off");
    }
}

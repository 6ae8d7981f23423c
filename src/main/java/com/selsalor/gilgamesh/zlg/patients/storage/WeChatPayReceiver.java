/*
 * Carries a payment result through LocalBroadcastManager. send packs orderId, resultCode and msg
 * as extras of an intent with one fixed action. A receiver built around a PayCallback hears such
 * intents only between register and unregister, and onReceive hands the three extras to that
 * callback unchanged.
 */
package com.selsalor.gilgamesh.zlg.patients.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selsalor.gilgamesh.master.Configuration;

/**
 * Hands the result of a WeChat payment from the WeChat callback screen (send) to the paying
 * screen that registered (PayCallback.onPayResult), within the app. resultCode "1" paid, "3"
 * failed, "0" cancelled.
 */
public class WeChatPayReceiver extends BroadcastReceiver {
    /**
     * Sender and receivers must use this same action string, since the IntentFilter in register
     * matches on it alone.
     */
    private static final String ACTION = "com.selsalor.gilgamesh.zlg.patients.WECHAT_PAY_RESULT";

    private final PayCallback callback;

    public WeChatPayReceiver(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * LocalBroadcastManager.getInstance gives the process-wide manager whatever context is passed,
     * so this reaches receivers registered through Configuration's context; nothing outside the
     * app sees it.
     */
    public static void send(Context context, String orderId, String resultCode, String msg) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION)
                .putExtra("orderId", orderId).putExtra("resultCode", resultCode).putExtra("msg", msg));
    }

    /**
     * Each register needs a matching unregister, or the manager keeps holding this receiver and,
     * through it, the callback.
     */
    public void register() {
        LocalBroadcastManager.getInstance(Configuration.getContext()).registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(Configuration.getContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An extra the sender left out arrives as null.
        callback.onPayResult(intent.getStringExtra("orderId"), intent.getStringExtra("resultCode"), intent.getStringExtra("msg"));
    }

    public interface PayCallback {
        void onPayResult(String orderId, String resultCode, String msg);
    }
}

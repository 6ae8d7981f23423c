package com.selsalor.gilgamesh.zlg.patients.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.event.MsgNumEvent;

/**
 * Counts the unread notices: the push service's broadcast of a received notification adds one to
 * the order or the system count, by the msgType of its extras ("order" or "sys"), and posts
 * MsgNumEvent. The main screen's query of the counts (E77) sets both anew.
 */
public class DefaultMsgReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static int orderMsgNum;
    public static int sysMsgNum;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            return;
        }
        JSONObject extras = JSON.parseObject(intent.getStringExtra(EXTRA_EXTRA));
        if (extras != null && "order".equals(extras.getString("msgType"))) {
            orderMsgNum++;
        } else {
            sysMsgNum++;
        }
        EventBusUtils.post(new MsgNumEvent());
    }
}

package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONException;
import com.selsalor.gilgamesh.master.Configuration;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.IntHolder;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UnreadCount;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.video.TencentVideoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.voice.TencentVoiceActivity;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM events. A doctor's call (custom data {"msgId":1001 video or 1006 voice,"roomId":…})
 * opens the call screen; any other call signal is posted as IntHolder(msgId) to the call screen;
 * any other message counts as unread for the order its custom element's ext names, in the stored
 * CountSummary of the logged-in patient.
 */
public class ImMessageListener extends IMEventListener {
    /** The msgId of a doctor's video and voice call; the answers are 1002-1005 (IntHolder). */
    public static final int VIDEO_CALL = 1001;
    public static final int VOICE_CALL = 1006;
    public static boolean forcedOffline;

    @Override
    public void onForceOffline() {
        forcedOffline = true;
    }

    @Override
    public void onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            onNewMessage(message);
        }
    }

    private static void onNewMessage(TIMMessage message) {
        String orderId = null;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (!(elem instanceof TIMCustomElem)) {
                continue;
            }
            TIMCustomElem custom = (TIMCustomElem) elem;
            JSONObject signal = signal(custom.getData());
            if (signal != null) {
                int msgId = signal.getIntValue("msgId");
                if (msgId == VIDEO_CALL || msgId == VOICE_CALL) {
                    ring(message, custom, signal);
                } else {
                    EventBusUtils.post(new IntHolder(msgId));
                }
                return;
            }
            if (custom.getExt() != null && custom.getExt().length > 0) {
                orderId = new String(custom.getExt(), StandardCharsets.UTF_8);
            }
        }
        if (orderId != null) {
            countUnread(orderId);
        }
    }

    /**
     * A doctor's call: the video or voice call screen, to answer (type 接听) in the room of the
     * signal; the order is the custom element's ext, the caller's name its desc.
     */
    private static void ring(TIMMessage message, TIMCustomElem custom, JSONObject signal) {
        Context context = Configuration.getContext();
        Class<?> screen = signal.getIntValue("msgId") == VIDEO_CALL ? TencentVideoActivity.class : TencentVoiceActivity.class;
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("roomId", signal.getIntValue("roomId"))
                .putExtra("idOrder", new String(custom.getExt(), StandardCharsets.UTF_8))
                .putExtra("name", custom.getDesc())
                .putExtra("conversationId", message.getSender())
                .putExtra("type", "接听"));
    }

    private static JSONObject signal(byte[] data) {
        try {
            JSONObject json = data == null ? null : JSON.parseObject(new String(data, StandardCharsets.UTF_8));
            return json != null && json.containsKey("msgId") && json.containsKey("roomId") ? json : null;
        } catch (JSONException notJson) {
            return null;
        }
    }

    private static void countUnread(String orderId) {
        if (BaseApplication.patientInfo == null) {
            return;
        }
        CountSummary summary = JSON.parseObject(UserSession.getInstance().getTencentMsgCount(BaseApplication.patientInfo.idPatientAccount), CountSummary.class);
        if (summary == null) {
            summary = new CountSummary();
        }
        if (summary.countVos == null) {
            summary.countVos = new ArrayList<>();
        }
        UnreadCount count = null;
        for (UnreadCount item : summary.countVos) {
            if (orderId.equals(item.id)) {
                count = item;
            }
        }
        if (count == null) {
            count = new UnreadCount();
            count.id = orderId;
            summary.countVos.add(count);
        }
        count.count++;
        summary.countAll++;
        ImSession.saveSummaryLocal(summary);
    }
}

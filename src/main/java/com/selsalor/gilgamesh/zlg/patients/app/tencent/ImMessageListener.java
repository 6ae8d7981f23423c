package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONException;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.event.IntHolder;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.CountSummary;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UnreadCount;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM events. A call signal (custom data {"msgId":100x,"roomId":…}) is posted as
 * IntHolder(msgId) to the call screen; any other message counts as unread for the order its custom
 * element's ext names, in the stored CountSummary of the logged-in patient.
 */
public class ImMessageListener extends IMEventListener {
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
                EventBusUtils.post(new IntHolder(signal.getIntValue("msgId")));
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

// Stand-in for a Tencent IM conversation (com.tencent.imsdk.TIMConversation). A message sent in it
// is stamped with the logged-in sender, an id and the time, kept in the conversation's list and
// answered as sent. When the system property standin.im.callback holds a URL, each sent message
// is also POSTed there as JSON in Tencent's REST message shape, as Tencent's cloud tells an app's
// backend after a send: {"CallbackCommand":"C2C.CallbackAfterSendMsg","From_Account",
// "To_Account","MsgKey","MsgTime","MsgBody":[{"MsgType":"TIMTextElem","MsgContent":{"Text"}} |
// {"MsgType":"TIMCustomElem","MsgContent":{"Data","Desc","Ext"}}]}.
package com.tencent.imsdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike Tencent IM, this stub never delivers a sent message to the peer's client. The message
 * exists only in this process's list.
 */
public class TIMConversation {
    private static final String CALLBACK_PROPERTY = "standin.im.callback";

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        String sender = manager.getLoginUser();
        if (sender == null) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        keep(message, sender);
        String callbackUrl = System.getProperty(CALLBACK_PROPERTY);
        if (callbackUrl != null) {
            new Thread(() -> reportSent(callbackUrl, message)).start();
        }
        // Success is posted at once, before the after-send POST has finished or even started, and
        // whatever that POST answers does not change it. Tencent IM answers a send only after its
        // cloud has taken the message.
        manager.post(() -> callBack.onSuccess(message));
    }

    /** The messages kept in this conversation, oldest first. */
    public synchronized List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    synchronized void keep(TIMMessage message, String sender) {
        message.stamp(this, sender, String.valueOf(SEQUENCE.incrementAndGet()));
        messages.add(message);
    }

    private void reportSent(String callbackUrl, TIMMessage message) {
        try {
            JSONArray body = new JSONArray();
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                JSONObject content = new JSONObject();
                if (elem instanceof TIMTextElem) {
                    content.put("Text", ((TIMTextElem) elem).getText());
                } else if (elem instanceof TIMCustomElem) {
                    TIMCustomElem custom = (TIMCustomElem) elem;
                    content.put("Data", new String(custom.getData(), StandardCharsets.UTF_8))
                            .put("Desc", custom.getDesc())
                            .put("Ext", new String(custom.getExt(), StandardCharsets.UTF_8));
                } else {
                    // Elements other than text and custom ones are left out of MsgBody, so a
                    // message holding only such elements is reported with an empty body. Tencent's
                    // own callback also describes those element types.
                    continue;
                }
                body.put(new JSONObject().put("MsgType", elem.getClass().getSimpleName()).put("MsgContent", content));
            }
            byte[] json = new JSONObject()
                    .put("CallbackCommand", "C2C.CallbackAfterSendMsg")
                    .put("From_Account", message.getSender())
                    .put("To_Account", peer)
                    .put("MsgKey", message.getMsgId())
                    .put("MsgTime", message.timestamp())
                    .put("MsgBody", body)
                    .toString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(callbackUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json);
            }
            if (connection.getResponseCode() / 100 != 2) {
                Log.w("TIMConversation", "after-send callback answered " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (IOException | JSONException e) {
            // A failed POST is only logged. The send has already been reported as a success, and
            // nothing is retried.
            Log.w("TIMConversation", "after-send callback failed", e);
        }
    }
}

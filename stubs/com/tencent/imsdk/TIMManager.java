// Stand-in for Tencent IM's client (com.tencent.imsdk.TIMManager). There is no Tencent cloud
// here: the client keeps its one-to-one conversations in memory, logs a user in by name (any
// non-empty identifier), and tells its message listeners of the messages a peer sends (see
// StandInPeer). Answers come on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    /** The code the SDK answers when a call needs a logged-in user. */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            mainHandler.post(() -> callBack.onError(ERR_NOT_LOGGED_IN, "identifier is empty"));
            return;
        }
        loginUser = identifier;
        mainHandler.post(callBack::onSuccess);
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = null;
        mainHandler.post(callBack::onSuccess);
    }

    /** The logged-in user's identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Tells the listeners of newly arrived messages, on the main thread. */
    void deliver(final List<TIMMessage> messages) {
        mainHandler.post(() -> {
            for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                listener.onNewMessages(messages);
            }
        });
    }
}

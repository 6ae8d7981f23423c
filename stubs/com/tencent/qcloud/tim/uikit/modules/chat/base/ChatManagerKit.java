// Stand-in for TUIKit's chat logic (com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit,
// with the app maker's additions: the server history loader, the send listener and the order id).
// Opening a chat loads the first page through the LoadServiceMessages loader when one is set;
// once the loader reports its last row (loadServiceMessagesFinish), the messages the
// conversation keeps that are newer than that row are added after it (without a loader, all of
// them). A typed text is sent as a text element, followed by a custom element whose ext carries
// the order id when one is set; the row shows at once, and once sent the SendMsgListener gets the
// message; the row's status then goes from sending to 0, as the app gives its history rows.
// Messages a peer sends to the open conversation are added as they arrive.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChatManagerKit {

    public interface LoadServiceMessages {
        void load(ChatProvider provider, IUIKitCallBack callBack);
    }

    public interface SendMsgListener {
        void send(TIMMessage message);
    }

    private LoadServiceMessages loadServiceMessages;
    private SendMsgListener sendMsgListener;
    private String orderId = "";
    private ChatInfo chatInfo;
    private ChatProvider provider;
    private boolean loading;

    public void setLoadServiceMessages(LoadServiceMessages loader) {
        loadServiceMessages = loader;
    }

    public void setSendMsgListener(SendMsgListener listener) {
        sendMsgListener = listener;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** Opens a chat shown through the provider and loads its first page. */
    public void open(ChatInfo info, ChatProvider chatProvider) {
        chatInfo = info;
        provider = chatProvider;
        loading = false;
        loadOlder();
    }

    /** Loads the next (older) page through the loader, or the kept messages without one. */
    public void loadOlder() {
        if (provider == null || loading) {
            return;
        }
        if (loadServiceMessages == null) {
            addKeptMessagesAfter(null);
            return;
        }
        loading = true;
        loadServiceMessages.load(provider, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                loading = false;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loading = false;
            }
        });
    }

    /** The loader is done; last is the newest row it added, or null. */
    public void loadServiceMessagesFinish(MessageInfo last) {
        loading = false;
        if (provider != null) {
            addKeptMessagesAfter(last);
        }
    }

    public void sendMessage(String text) {
        if (chatInfo == null || provider == null) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
        if (orderId != null && !orderId.isEmpty()) {
            TIMCustomElem orderElem = new TIMCustomElem();
            orderElem.setExt(orderId.getBytes(StandardCharsets.UTF_8));
            message.addElement(orderElem);
        }
        final MessageInfo info = row(message);
        info.setSelf(true);
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        final ChatProvider rows = provider;
        rows.addMessageInfo(info);
        conversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                info.setStatus(0);
                rows.update();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                info.setStatus(0);
                info.setFromUser(sent.getSender());
                info.setMsgTime(sent.timestamp() * 1000);
                rows.update();
                if (sendMsgListener != null) {
                    sendMsgListener.send(sent);
                }
            }
        });
    }

    /** Adds the messages a peer sent to the open conversation. */
    public void onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation conversation = message.getConversation();
            if (chatInfo != null && provider != null && conversation != null
                    && conversation.getPeer().equals(chatInfo.getId()) && !provider.contains(message)) {
                provider.addMessageInfo(row(message));
            }
        }
    }

    public void close() {
        chatInfo = null;
        provider = null;
        loading = false;
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    private void addKeptMessagesAfter(MessageInfo last) {
        if (chatInfo == null) {
            return;
        }
        List<TIMMessage> newer = new ArrayList<>();
        for (TIMMessage message : conversation().getMessages()) {
            if ((last == null || message.timestamp() * 1000 > last.getMsgTime()) && !provider.contains(message)) {
                newer.add(message);
            }
        }
        provider.addMessageList(MessageInfoUtil.TIMMessages2MessageInfos(newer, false), false);
    }

    private static MessageInfo row(TIMMessage message) {
        return MessageInfoUtil.TIMMessages2MessageInfos(Collections.singletonList(message), false).get(0);
    }
}

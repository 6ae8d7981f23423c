// Stand-in for TUIKit's chat rows (com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider):
// the rows of the open chat, oldest first; the message list is told of each change.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {

    public interface Listener {
        /** The rows changed; appended is true when rows were added at the end. */
        void onRowsChanged(boolean appended);
    }

    private final List<MessageInfo> rows = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<MessageInfo> rows() {
        return rows;
    }

    /** Adds rows before the first (older ones, front true) or after the last. */
    public void addMessageList(List<MessageInfo> list, boolean front) {
        if (list == null || list.isEmpty()) {
            return;
        }
        rows.addAll(front ? 0 : rows.size(), list);
        changed(!front);
    }

    /** Adds a row at the end; null adds nothing. */
    public void addMessageInfo(MessageInfo info) {
        if (info == null) {
            return;
        }
        rows.add(info);
        changed(true);
    }

    public boolean contains(TIMMessage message) {
        for (MessageInfo row : rows) {
            if (row.getTIMMessage() == message) {
                return true;
            }
        }
        return false;
    }

    /** Tells the list that rows changed in place. */
    public void update() {
        changed(false);
    }

    private void changed(boolean appended) {
        if (listener != null) {
            listener.onRowsChanged(appended);
        }
    }
}

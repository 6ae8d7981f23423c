// Stand-in for a Tencent IM message (com.tencent.imsdk.TIMMessage): its elements, and once it is
// sent or received, its id, sender, time (seconds) and conversation.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String msgId = "";
    private String sender;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;

    /** Adds an element; 0 when added, 1 for a missing element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    /** The element at index, or null past the last one. */
    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Stamps the message as it enters a conversation. */
    void stamp(TIMConversation conversation, String sender, String msgId) {
        this.conversation = conversation;
        this.sender = sender;
        this.msgId = msgId;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}

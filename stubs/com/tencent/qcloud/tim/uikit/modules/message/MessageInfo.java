// Stand-in for TUIKit's message row (com.tencent.qcloud.tim.uikit.modules.message.MessageInfo):
// the IM message with its sender, side, status, time (milliseconds) and the text the row shows.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    public static final int MSG_STATUS_SENDING = 1;

    private TIMMessage timMessage;
    private String fromUser;
    private boolean self;
    private boolean group;
    private int status;
    private long msgTime;
    private String extra = "";

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * This stub returns a String, unlike TUIKit's MessageInfo, whose getExtra returns an Object.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

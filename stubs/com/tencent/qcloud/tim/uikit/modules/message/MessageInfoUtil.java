// Stand-in for TUIKit's converter (com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil):
// IM messages to rows. A row is the user's own when the logged-in user sent it; its text is the
// text element's, a custom element's description, or a mark for a picture, voice or emoji.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    public static List<MessageInfo> TIMMessages2MessageInfos(List<TIMMessage> messages, boolean isGroup) {
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage message : messages) {
            infos.add(toRow(message, isGroup));
        }
        return infos;
    }

    private static MessageInfo toRow(TIMMessage message, boolean isGroup) {
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(message);
        info.setGroup(isGroup);
        info.setFromUser(message.getSender());
        String loginUser = TIMManager.getInstance().getLoginUser();
        info.setSelf(loginUser != null && loginUser.equals(message.getSender()));
        info.setMsgTime(message.timestamp() * 1000);
        TIMElem elem = message.getElement(0);
        if (elem != null) {
            info.setExtra(summary(elem));
        }
        return info;
    }

    private static String summary(TIMElem elem) {
        switch (elem.getType()) {
            case Text:
                return ((TIMTextElem) elem).getText();
            case Custom:
                return ((TIMCustomElem) elem).getDesc();
            case Image:
                return "[图片]";
            case Sound:
                return "[语音]";
            default:
                return "[表情]";
        }
    }
}

// Stand-in for TUIKit's custom-row drawer (IOnCustomMessageDrawListener): asked to draw each row
// whose first element is a custom element.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}

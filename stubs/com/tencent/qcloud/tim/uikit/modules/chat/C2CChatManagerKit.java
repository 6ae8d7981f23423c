// Stand-in for TUIKit's one-to-one chat logic (com.tencent.qcloud.tim.uikit.modules.chat): the
// shared ChatManagerKit for C2C chats.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

public class C2CChatManagerKit extends ChatManagerKit {
    private static final C2CChatManagerKit INSTANCE = new C2CChatManagerKit();

    public static C2CChatManagerKit getInstance() {
        return INSTANCE;
    }
}

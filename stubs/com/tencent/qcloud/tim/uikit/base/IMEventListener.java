// Stand-in for TUIKit's IM event listener (com.tencent.qcloud.tim.uikit.base.IMEventListener):
// every event has an empty default. The stand-in reports new messages; it has a single client,
// so it is never forced offline.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    public void onNewMessages(List<TIMMessage> messages) {
    }

    public void onForceOffline() {
    }
}

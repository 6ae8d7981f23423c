// Stand-in for Tencent IM's new-message listener (com.tencent.imsdk.TIMMessageListener).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}

// Not part of Tencent IM: the stand-in's other end. Tencent's cloud would carry a peer's messages
// to this client; here a test playing the doctor hands them in:
// send(peer, message) keeps the message in the conversation with that peer, stamped as sent by
// the peer, and tells the client's message listeners (TUIKit, and through it the app's
// IMEventListener) on the main thread.
package com.tencent.imsdk;

import java.util.Collections;

public class StandInPeer {

    public static void send(String peer, TIMMessage message) {
        TIMManager manager = TIMManager.getInstance();
        manager.getConversation(TIMConversationType.C2C, peer).keep(message, peer);
        manager.deliver(Collections.singletonList(message));
    }
}

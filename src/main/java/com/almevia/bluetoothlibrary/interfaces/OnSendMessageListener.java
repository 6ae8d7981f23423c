/*
 * Send callback: reports success with a byte count and the message, plus the inherited
 * connection-lost and error callbacks.
 */
package com.almevia.bluetoothlibrary.interfaces;

public interface OnSendMessageListener extends IConnectionLostListener, IErrorListener {

    /**
     * Send message successful
     */
    void onSuccess(int bytes, byte[] message);
}

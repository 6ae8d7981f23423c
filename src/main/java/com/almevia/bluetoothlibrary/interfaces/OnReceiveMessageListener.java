package com.almevia.bluetoothlibrary.interfaces;

/**
 * Implementers must also handle connection-lost and error callbacks inherited here.
 */
public interface OnReceiveMessageListener extends IConnectionLostListener, IErrorListener {

    /**
     * Receive message
     * @param name Sender name.
     * @param message Byte array message
     */
    void onResponse(String name, byte[] message);

}

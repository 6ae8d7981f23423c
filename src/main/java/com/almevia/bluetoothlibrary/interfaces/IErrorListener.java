package com.almevia.bluetoothlibrary.interfaces;

/**
 * Both the send and the receive listener inherit this error callback.
 */
public interface IErrorListener {

    /**
     * Called when a error is happened.
     */
    void onError(Exception e);

}

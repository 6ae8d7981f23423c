package com.almevia.bluetoothlibrary.interfaces;

/**
 * Package-private, so implementers get this callback only through the public listeners that extend
 * it.
 */
interface IConnectionLostListener {

    /**
     * Called when a device is disconnected by accident.
     */
    void onConnectionLost();

}

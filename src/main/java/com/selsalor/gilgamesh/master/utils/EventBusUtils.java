package com.selsalor.gilgamesh.master.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 默认总线
 */
public class EventBusUtils {

    /**
     * A subscriber already registered is left as it is, so onStart may call this every time.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}

package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

/**
 * Unread IM messages of one order (id = idOrder).
 */
public class UnreadCount {
    public String id;
    public int count;
}

/*
 * Holds one public account string, null until a caller assigns it.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 注册登录event
 */
public class RegisterLoginEvent {
    public String account;
}

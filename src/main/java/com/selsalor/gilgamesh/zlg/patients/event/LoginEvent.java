/*
 * Bundles a login result with phone, code and type strings. The no-argument constructor leaves
 * every field null, for callers to fill directly.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

import com.selsalor.gilgamesh.zlg.patients.model.account.LoginVo;

/**
 * @描述: 登录event
 */
public class LoginEvent {
    public LoginVo loginVo;

    public String phone;
    public String code;

    public String type;

    public LoginEvent() {
    }

    public LoginEvent(LoginVo loginVo, String phone, String code, String type) {
        this.loginVo = loginVo;
        this.phone = phone;
        this.code = code;
        this.type = type;
    }


}

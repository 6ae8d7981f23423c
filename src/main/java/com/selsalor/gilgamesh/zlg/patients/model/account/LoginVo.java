/*
 * Holds a login result as public fields on a BaseVo: the user profile, a name and certificate
 * identity pair, the token and several external account identifiers. It has no behaviour of its
 * own.
 */
package com.selsalor.gilgamesh.zlg.patients.model.account;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class LoginVo extends BaseVo {
    /**
     * 集合号
     */
    public String          gxyUserId;
    /**
     * 用户信息
     */
    public PatientInfo     patient;
    /**
     * 身份信息
     */
    public PatientIdentity accountMerge;
    /**
     * token
     */
    public String          token;
    /**
     * 融云
     */
    public String          idRongYun;

    /**
     * 0：未设置 1：已设置密码 2：已设置验证问题 3：已设置密码和验证问题
     */
    public int svSetStatus;

    /**
     * 社保卡url
     */
    public String insCertUrl;
    /**
     * 手势密码是否修改
     */
    public boolean pwd;

    public String imIdentifier;//腾讯账号
    public String imUserSig;//腾讯账号凭证


}

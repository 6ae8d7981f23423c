/*
 * Plain BaseVo data holder with two public string fields: the all-titles type and the user id.
 */
package com.selsalor.archer.healthinformation.model.request;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class LSeaColumnRequestAllVo extends BaseVo {
    /**
     * 全部标题type
     */
    public String userHinfoType;
    /**
     * 用户id
     */
    public String idUsr;
}

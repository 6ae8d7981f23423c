package com.selsalor.archer.healthinformation.model.request;

import com.prirora.gilgamesh.master.model.FateVo;

/**
 * idUsr here is a String, unlike the Long id in LSeaNeglectVo.
 */
public class LSeaColumnRequestAllVo extends FateVo {
    /**
     * 全部标题type
     */
    public String userHinfoType;
    /**
     * 用户id
     */
    public String idUsr;
}

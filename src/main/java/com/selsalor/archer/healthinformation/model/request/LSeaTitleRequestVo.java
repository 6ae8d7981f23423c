package com.selsalor.archer.healthinformation.model.request;

import com.prirora.gilgamesh.master.model.FateVo;

import java.util.List;

/**
 * Holds two separate column lists, default and recommended, of LSeaItemRequestVo.
 */
public class LSeaTitleRequestVo extends FateVo {
    public List<LSeaItemRequestVo> col_default;
    public List<LSeaItemRequestVo> col_recommend;
}

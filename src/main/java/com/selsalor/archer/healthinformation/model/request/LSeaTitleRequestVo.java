/*
 * Groups column entries into two public lists, col_default and col_recommend, each holding
 * LSeaItemRequestVo items.
 */
package com.selsalor.archer.healthinformation.model.request;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class LSeaTitleRequestVo extends BaseVo {
    public List<LSeaItemRequestVo> col_default;
    public List<LSeaItemRequestVo> col_recommend;
}

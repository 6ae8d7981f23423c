package com.selsalor.archer.healthinformation.model.result.title;

import com.prirora.gilgamesh.master.model.FateVo;

import java.util.List;

/**
 * 专栏Data
 */
public class LSeaTitleVo extends FateVo {
       /**
        * LSeaInletLinearView builds its title tabs from col_default only.
        */
       public List<LSeaChannelItemVo>   col_default;
       public List<LSeaChannelItemVo>   col_recommend;
}

/*
 * Holds the column lists from the title request; col_default supplies the titles and fragments
 * that LSeaInletLinearView shows.
 */
package com.selsalor.archer.healthinformation.model.result.title;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * 专栏Data
 */
public class LSeaTitleVo extends BaseVo {
       public List<LSeaChannelItemVo>   col_default;
       public List<LSeaChannelItemVo>   col_recommend;
}

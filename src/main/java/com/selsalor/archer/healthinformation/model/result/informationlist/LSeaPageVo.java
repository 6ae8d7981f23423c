/*
 * Holds the page bounds returned with the home list, as nullable min and max values.
 */
package com.selsalor.archer.healthinformation.model.result.informationlist;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * 分页信息
 */
public class LSeaPageVo extends BaseVo {
 public Long  min;
 public  Long   max;
}

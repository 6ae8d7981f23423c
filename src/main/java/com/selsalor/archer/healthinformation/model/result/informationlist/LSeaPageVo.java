package com.selsalor.archer.healthinformation.model.result.informationlist;

import com.prirora.gilgamesh.master.model.FateVo;

/**
 * 分页信息
 */
public class LSeaPageVo extends FateVo {
 /**
  * Boxed Longs, so an absent bound stays null instead of zero.
  */
 public Long  min;
 public  Long   max;
}

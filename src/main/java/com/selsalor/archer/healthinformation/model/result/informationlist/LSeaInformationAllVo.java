/*
 * Holds the top-level data for the home list: a page range in page, the article rows in list, and
 * a state string.
 */
package com.selsalor.archer.healthinformation.model.result.informationlist;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * 用于直接获取首页Fragment的框架data数据
 */
public class LSeaInformationAllVo extends BaseVo {
 public  LSeaPageVo   page;
 public  List<LSeaInformationListVo>   list;
 public  String   state;
}

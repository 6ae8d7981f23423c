/*
 * Holds one column entry for the title bar: its number and name plus UI flags such as isPitchOn,
 * which marks the selected title.
 */
package com.selsalor.archer.healthinformation.model.result.title;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

/**
 * 专栏Item
 */
public class LSeaChannelItemVo extends BaseVo {

  public String colNo;
  public String colName;
  public String canModift;    //YES能删除  NO不能删除
  public String colType;      //0默认  1我的  null展示
  public boolean isPitchOn;
  //删除
  public boolean isNewAdd;
  //展示
  public boolean isFragment;


  //描述：是否是默认栏目（非空且不为1）
  public boolean isDefault(){
    // A missing type is not default and type "1" is not default; anything else, such as "0", is
    // default.
    if(NullUtils.isEmpty(colType)){
      return  false;
    }
    if("1".equals(colType)){
      return   false;
    }
    return  true;
  }


  public LSeaChannelItemVo(){

  }

  /**
   * The other fields keep Java defaults: null strings and false flags.
   */
  public LSeaChannelItemVo( String  colNo ,String  colName){
    this.colNo = colNo;
    this.colName = colName;

  }

  @Override
  public String toString() {
    return "LSeaChannelItemVo [id=" + colNo + ", name=" + colName + ", selected=" + "]";
  }

}

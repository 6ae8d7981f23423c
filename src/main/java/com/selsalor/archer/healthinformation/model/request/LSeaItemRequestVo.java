/*
 * Plain BaseVo holder for one column with four public string fields; even the modification
 * permission canModift is a String, not a boolean.
 */
package com.selsalor.archer.healthinformation.model.request;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class LSeaItemRequestVo extends BaseVo {
    /**
     * 当前栏目是否允许用户进行修改编排
     */
    public String canModift;
    /*
    栏目编码
     */
    public String colNo;
    /*
    栏目名称
     */
    public String colName;
    /*
    栏目类型
     */
    public String colType;

}

/*
 * Plain BaseVo holder listing keywords for a user and an item, with their source. The ids are
 * boxed Long, so they may be left null.
 */
package com.selsalor.archer.healthinformation.model.request;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class LSeaNeglectVo extends BaseVo {
    /*
   用户id
    */
    public Long idUsr;
    /*
    标签词
     */
    public List<String> keywords;
    /*
    标签词来源
     */
    public String source;
    /*
    资料id
     */
    public Long idHinfo;
}

package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

/**
 * @描述: 行政区域基类
 */
public class RegionNode extends BaseVo {
    public String code;             //  code
    public String name;             //  名称
    public List<RegionNode> child;  //  child 子项（需判空）
    public String level;            //  level 级别

    /**
     * False by default and set only by callers; no code here reads it.
     */
    public boolean isSelected = false;
}

/*
 * Selectable option with cd and nm strings, plus a selection flag that starts false in both
 * constructors.
 */
package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class OptionItem extends BaseVo {

    public OptionItem() {
    }

    public OptionItem(String cd, String nm) {
        this.cd = cd;
        this.nm = nm;
    }

    public String cd;        //编号
    public String nm;        // 名
    public boolean isSelected;

}

/*
 * Describes one tag with a name, a tag type compared against TAGS1 or TAGS2, and a selection flag
 * that starts false. The two-argument constructor leaves isSelect false, and toString prints all
 * three fields.
 */
package com.selsalor.archer.healthinformation.model.custom;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class LSeaTagsVo extends BaseVo {
    public static final int TAGS1 = 1;
    public static final int TAGS2 = 2;

    /**
     * tags name
     */
    public String name;
    /**
     * isSelect
     */
    public boolean isSelect = false;
    /**
     * tags type
     */
    public int tags;

    public LSeaTagsVo(){}

    public LSeaTagsVo(String name,int tags){
        this.name = name;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "LSeaTagsVo{" +
                "name='" + name + '\'' +
                ", isSelect=" + isSelect +
                ", tags=" + tags +
                '}';
    }
}

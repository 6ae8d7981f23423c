/*
 * Holds one hot search word, with its display name and a sort value as the server sends them.
 */
package com.selsalor.archer.healthinformation.model.result.search;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * 搜索页热词Data
 */
public class LSeaHotWordsVo extends BaseVo {
    public String name;
    public String sort;
}

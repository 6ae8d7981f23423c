package com.selsalor.archer.healthinformation;

import com.selsalor.archer.healthinformation.model.result.title.LSeaTitleVo;

/**
 * The channel lists (mine = col_default, recommended = col_recommend) last loaded by the news home
 * screen, shared with the channel editor and the pages.
 */
public class LSeaUsefulData {
    private static LSeaTitleVo lSeaTitleVo;

    public static LSeaTitleVo getLSeaTitleVo() {
        return lSeaTitleVo;
    }

    public static void setLSeaTitleVo(LSeaTitleVo titleVo) {
        lSeaTitleVo = titleVo;
    }
}

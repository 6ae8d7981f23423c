/*
 * Holds the detail-page extras for an article: recommended articles, counts, and the current
 * user's liked and collected flags, which isLike and isCollect read as string codes.
 */
package com.selsalor.archer.healthinformation.model.result.recommend;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.archer.healthinformation.model.result.informationlist.LSeaInformationListVo;

import java.util.List;

public class LSeaArticlesVo extends BaseVo {
    public static final String LIKE = "1";
    public static final String NOTLIKE = "0";

    public List<LSeaInformationListVo> recommends;
    public int displayColQua;
    public int sharePeo;
    public Object keywords;
    public int likePeo;
    public String comments;
    public String collected;
    public String liked;

    public LSeaArticlesVo() {
    }

    public boolean isLike(){
        // Only the exact string "1" counts as liked; null or any other value gives false.
        if (LIKE.equals(liked)){
            return true;
        }
        return false;
    }

    public boolean isCollect(){
        // collected is compared against the same LIKE code that liked uses.
        if (LIKE.equals(collected)){
            return true;
        }
        return false;
    }

}

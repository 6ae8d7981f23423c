/*
 * Holds one comment with its reply, like and user data as strings, and converts the creation time
 * and the JSON in affUsr for display.
 */
package com.selsalor.gilgamesh.zlg.patients.model.evaluate;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.Date;
import java.util.Map;

/**
 * <p>综合评价</p>
 */
public class EvaluateInfo extends BaseVo {

    public String idComm;
    public String idCommGroup;
    public String commCon;
    public String idUsr;
    public Long dtmCrt;
    public String nmUsr;
    public String headerUrl;
    public String commConDis;
    public String idCommCover;
    public String commConCover;
    public String idUsrCover;
    public String nmUsrCover;
    public String headerUrlCover;
    public String affUsr;
    public String affUsrCover;
    public String commType;
    public String likeQua;
    public String replyQua;
    public String nmSati;
    public String canLike;
    public String canDel;
    public String replyList;

    /**
     * Formats as yyyy-MM-dd HH:mm:ss, unlike the dotted consultation format; null gives "".
     */
    public String getDtmCrt() {
        if (null == dtmCrt) {
            return "";
        } else {
            return DateUtils.formatDateByFormat(new Date(dtmCrt), "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Parses affUsr as a JSON object with fastjson on each call, so every call builds a new map.
     * Invalid JSON throws, and the value types are whatever the JSON holds, not checked against
     * String.
     */
    public Map<String, String> getAffUsr() {
        if (NullUtils.isEmpty(affUsr)) {
            return null;
        } else {
            return JSON.parseObject(affUsr, Map.class);
        }
    }
}

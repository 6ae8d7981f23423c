/*
 * Holds the request-sheet fields of one consultation as public fields and adds getters that render
 * them for display. The millisecond timestamps dtmReq, dtmExp and dtmCrt are kept as nullable
 * Longs, but their getters return formatted text, or "" when unset. dtmEdt is already a String and
 * has no such getter. Other getters build the patient line, the requesting doctor's position and
 * the avatar address.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.Date;

public class ConsultDetail extends BaseVo {
    public String idConsReq;
    public String nmDiag;
    public String consDes;
    public Long dtmReq;
    public String typeCons;
    public Long dtmExp;
    public String statCons;
    public String descs;
    public String idHosReq;
    public String nmHosReq;
    public String idDeptReq;
    public String nmDeptReq;
    public String idDocReq;
    public String nmDocReq;
    public String idPern;
    public String nmPern;
    public String nmSex;
    public String sdSex;
    public String phonePern;
    public String nmCerttp;
    public String sdCerttp;
    public String idCert;
    public String fgDis;
    public Long dtmCrt;
    public String dtmEdt;
    public String fgDel;
    public String cdDiag;
    public int age;
    public String avator;
    public String titleDocReq;
    public String major;
    public String bod;


    /** Status "7" marks a finished consultation. */
    public boolean isComplete(){
        if ("7".equals(statCons)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Formats as yyyy.MM.dd HH:mm through DateUtils. Only null yields "", so a stored 0 is still
     * passed to DateUtils as a date.
     */
    public String getDtmExp() {
        if (null == dtmExp) {
            return "";
        } else {
            return DateUtils.formatDateByFormat(new Date(dtmExp), "yyyy.MM.dd HH:mm");
        }
    }

    public String getDtmReq() {
        if (null == dtmReq) {
            return "";
        } else {
            return DateUtils.formatDateByFormat(new Date(dtmReq), "yyyy.MM.dd HH:mm");
        }
    }

    /**
     * Applies the same avatar rule as ConsAppendix.getDocHead to avator: null when empty, kept
     * when it contains "http", otherwise prefixed with the media base.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(avator)) {
            return null;
        } else if (avator.contains("http")) {
            return avator;
        } else {
            return new StringBuffer("https://media.example/doctor/mobile/").append(avator).toString();

        }
    }

    /**
     * Only a null nmPern gives "". Otherwise it builds name, sex and age, so name "A", nmSex "M"
     * and age 30 give "A (M, 30岁)". age is a primitive int, so a missing age shows as 0.
     */
    public String getPersonal() {
        if (null == nmPern) {
            return "";
        } else {
            return new StringBuffer(NullUtils.notNull(nmPern)).append(" (").append(nmSex).append(", ").append(age).append("岁)").toString();
        }
    }

    public String getDtmCrt() {
        if (null == dtmCrt) {
            return "";
        } else {
            return DateUtils.formatDateByFormat(new Date(dtmCrt), "yyyy.MM.dd HH:mm");
        }
    }

    /**
     * Gives "" only when both the title and the department name are null. If either is present,
     * both are passed through NullUtils.notNull and joined with " | ", so "Chief" and "Cardiology"
     * give "Chief | Cardiology".
     */
    public String getPosition() {
        if (null == titleDocReq && null == nmDeptReq) {
            return "";
        } else {
            return new StringBuffer(NullUtils.notNull(titleDocReq)).append(" | ").append(NullUtils.notNull(nmDeptReq)).toString();
        }
    }
}

/*
 * Describes one doctor invited to a consultation as public fields, with two display getters: one
 * builds the avatar address, the other the title and department line.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

public class ConsultDoctor extends BaseVo{
    public String idConsDocs;
    public String descs;
    public String idHosCons;
    public String nmHosCons;
    public String idDeptCons;
    public String nmDeptCons;
    public String idDocCons;
    public String nmDocCons;
    public String fgDis;
    public String fgDel;
    public String major;
    /**
     * Primitive int, so an absent price reads as 0.
     */
    public int priceCons;
    public String avator;
    public String titleDocCons;
    public String idConsReq;
    public String fgLeader;
    public String consWay;
    public String desAdt;
    public String fgAgree;
    public String nmAdtFail;
    public String dtmCrt;
    public String dtmEdt;

    /**
     * Applies the same avatar rule as ConsAppendix.getDocHead to avator: null when empty, kept
     * when it contains "http", otherwise prefixed.
     */
    public String getDocHead(){
        if (NullUtils.isEmpty(avator)){
            return null;
        }else if (avator.contains("http")){
            return avator;
        }else {
            return new StringBuffer("https://media.example/doctor/mobile/").append(avator).toString();

        }
    }


    /**
     * Returns "" only when both titleDocCons and nmDeptCons are null. Otherwise it joins them with
     * " | ", after passing each through NullUtils.notNull.
     */
    public String getPosition(){
        if (null == titleDocCons && null == nmDeptCons){
            return "";
        }else {
            return new StringBuffer(NullUtils.notNull(titleDocCons)).append(" | ").append(NullUtils.notNull(nmDeptCons)).toString();
        }
    }
}

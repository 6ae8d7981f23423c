/*
 * A booked doctor service whose getters turn stored timestamps and the call length into display
 * text. getTimeSection joins the date and time getters, and getCallTime and isCallTel read
 * callTime by the same rule.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

import java.util.Date;

public class ServiceDetail extends BaseVo {

    public String idSchedule;
    public Long serviceDate;
    public String idDoctor;
    public String idSchedulePlan;
    public String idService;
    public String noTime;
    public String nmSku;
    public String goodIconUrl;
    public Float price;
    public String totalNum;
    public String usedNum;
    public String callTime;
    public Long dtmStart;
    public Long dtmEnd;

    public String getPrice(){
        return  StringUtils.addSymbolAndShowMoney(price);
    }

    public String getServiceDate() {
        if (serviceDate == null)
            return "";

        return DateUtils.formatDateByFormat(new Date(serviceDate), "yyyy-MM-dd");
    }


    public String getDtmStart() {
        if (dtmStart == null)
            return "";
        return DateUtils.formatDateByFormat(new Date(dtmStart), "HH:mm");
    }

    public String getDtmEnd() {
        if (dtmEnd == null)
            return "";
        return DateUtils.formatDateByFormat(new Date(dtmEnd), "HH:mm");
    }

    public String getTimeSection(){
       // Each part returns empty text for a null timestamp, so with all three null the result is "
       // -"; otherwise it reads as the date, a space, then HH:mm-HH:mm.
       return getServiceDate()+" "+getDtmStart()+"-"+getDtmEnd();
    }

    public String getCallTime(){
        // An empty callTime or "0" shows 待通话; any other value gets 分钟 appended, so "15" becomes
        // "15分钟".
        if("0".equals(callTime) || NullUtils.isEmpty(callTime))
            return "待通话";
        return callTime+"分钟";
    }

    public boolean isCallTel(){
        // This is the negation of getCallTime's first test, so it is true exactly when a minute
        // count is shown.
        return !"0".equals(callTime) && !NullUtils.isEmpty(callTime);
    }



}

/*
 * Order list entry that maps orStatus and stateDelever to a coloured status label and splits
 * dtmCrt into a month string and a time string. getStates returns an android.support Pair whose
 * first value is the colour and whose second is the label.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import android.support.v4.util.Pair;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.Date;

public class OrderSummary extends BaseVo {

    public String id;
    public String idEmp;

    public String cdHisPrescrip;

    public String nmEmp;
    public String idPhrmed;
    public String stateDelever;
    public String orStatus;
    public Long dtmCrt;

    // Colour (ARGB) and label for the order status; null for an unknown status
    public Pair<Integer, String> getStates() {
        String status = "";
        if (NullUtils.isEmpty(orStatus)) {
            return new Pair<Integer, String>(-173020, "待付款");
        }
        // Statuses "1", "2", "6" and "4" share the pending-payment label and colour. "3" splits on
        // stateDelever: "1" gives 已发货, anything else 待发货. "5" gives 已完成, and any other status
        // falls through to null, so callers must check for it.
        switch (orStatus) {
            case "1":
            case "2":
            case "6":
            case "4":
                status = "待付款";
                return new Pair<Integer, String>(-173020, status);
            case "3": //待发货
                if ("1".equals(stateDelever)) {
                    status = "已发货";
                    return new Pair<Integer, String>(-11890956, status);
                }
                status = "待发货";
                return new Pair<Integer, String>(-173020, status);
            case "5":
                status = "已完成";
                return new Pair<Integer, String>(-6710887, status);
        }
        return null;
    }

    public String getDate() {
        // A zero timestamp is treated like null, so getDate and getTime both return empty text for
        // it.
        if (dtmCrt == null || 0L == dtmCrt) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmCrt), "yyyy-MM");
    }

    public String getTime() {
        if (dtmCrt == null || 0L == dtmCrt) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmCrt), "MM-dd HH:mm");
    }
}

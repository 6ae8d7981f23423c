/*
 * Holds the refund amount and time for display: the amount goes through
 * StringUtils.addSymbolAndShowMoney, and a null time gives an empty string instead of a formatted
 * date.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

import java.util.Date;

public class RefundInfo extends BaseVo {
    public Float refundTotal;
    public Long refundDate;


    public String getRefundTotal() {
        return StringUtils.addSymbolAndShowMoney(refundTotal);
    }
    public String getRefundDate() {
        if (refundDate == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(refundDate), "yyyy-MM-dd HH:mm");
    }

}

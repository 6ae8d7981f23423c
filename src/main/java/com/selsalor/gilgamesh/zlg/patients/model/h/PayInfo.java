/*
 * Holds an order's payment total and time; getPayDate formats the epoch-millisecond time as
 * yyyy-MM-dd HH:mm, or gives an empty string when it is null.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;

/**
  * desc    :支付信息
  */
public class PayInfo extends BaseVo {
    public String payTotal;
    public Long payDate;

    public String getPayDate() {
        if (payDate == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(payDate), "yyyy-MM-dd HH:mm");
    }

}

/*
 * Holds order identifiers and a boxed Float total, which can stay null when no amount is sent.
 */
package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * @描述: 购买成功返回orderNo
 */
public class OrderInfo extends BaseVo{


    public String orderNo;        //订单号
    public String idOrder;        //	订单编号
    public Float totalfee;        //	订单金额
}

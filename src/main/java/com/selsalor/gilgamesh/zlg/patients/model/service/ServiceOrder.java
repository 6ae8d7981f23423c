/*
 * Links an order number, total fee, order id and doctor id to the booked schedule's ScheduleInfo.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class ServiceOrder extends BaseVo {

    public String orderNo;
    public Float totalfee;
    public String idOrder;
    public String doctorId;
    public ScheduleInfo scheduleInfo;

}

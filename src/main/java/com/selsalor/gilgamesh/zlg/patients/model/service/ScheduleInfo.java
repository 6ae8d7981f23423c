/*
 * Booking details for one schedule entry: ids, slot number, capacity and used counts as strings,
 * price, service date, and start and end text.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class ScheduleInfo extends BaseVo {

    public String idSchedule;
    public String idService;
    public String idDoctor;
    public String idSchedulePlan;
    public String noTime;
    public String totalNum;
    public String usedNum;

    public Float price;
    public Long serviceDate;
    public String dtmStart;
    public String dtmEnd;
}

/*
 * One schedule day with its time slots and a selection flag. isFull returns true only for "0",
 * which the comment defines as fully booked. getServiceDate formats epoch milliseconds as
 * yyyy.MM.dd, with dots, or returns empty text when null.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class ScheduleDay extends BaseVo {

    public String isFull;
    public List<ScheduleSlot> info;
    public Long serviceDate;
    public boolean isSelect = false;

    //是否有可用时段[0]无（已约满）[1]有 (未约满)
    public boolean isFull(){
        if("0".equals(isFull)){
            return true;
        }
        return false;
    }

    public String getServiceDate() {
        if (serviceDate == null)
            return "";

        return DateUtils.formatDateByFormat(new Date(serviceDate), "yyyy.MM.dd");
    }
}

/*
 * A bookable time slot with two selection flags, isSelect and teleSelect, both starting false.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.StringUtils;

public class ScheduleSlot  extends BaseVo {

    public String idSchedule;
    public String serviceDate;
    public String dtmStartEnd;
    public String noTime;
    public String isFull;
    public String isUse;
    public Float price;

    public boolean isSelect = false;
    public boolean teleSelect = false;

    //是否可以购买(是否过期)[0]否[1]是
    public boolean isUse(){
        // Only "1" counts as purchasable; null or any other value gives false.
        if("1".equals(isUse)){
            return  true;
        }
        return false;
    }

    //是否有可用时段[0]无[1]有
    public boolean isFull(){
        // True only for "0", the code for no free places; null or "1" gives false.
        if("0".equals(isFull)){
            return true;
        }
        return false;
    }

    public String getPrice(){
        // A null price gives empty text and skips the money formatter.
        if(price==null)
            return "";

        return StringUtils.addSymbolAndShowMoney(price);
    }
}

/*
 * Groups one day's readings with daytime, night and whole-day averages, plus an expansion flag.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * @描述: 日历页面血压曲线，按照天数
 */
public class BloodPressureDayRecord extends BaseVo {
    public List<BloodPressureItem> list;
    public Long date;   //日期
    public BloodPressureAverage jsonDayAvg; //白天平均
    public BloodPressureAverage jsonNightAvg; //晚上平均
    public BloodPressureAverage jsonAvg; //全天平均
    public boolean isExplan;

    /**
     * Turns the millisecond date into yyyy-MM-dd text through DateUtils, or returns empty when the
     * date is null.
     */
    public String getDate() {
        if (date == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(date), "yyyy-MM-dd");
    }
}

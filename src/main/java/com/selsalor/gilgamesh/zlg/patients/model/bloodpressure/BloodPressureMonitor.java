/*
 * Holds one blood pressure measurement whose getters build display labels. Date and time text is
 * parsed from measureDate and measureTime, and the results also include the mmHg pair, heart rate
 * per minute and a state word. The state comes from BloodPressureClassifier.classify on the parsed
 * integers and is turned into one of six Chinese labels. Most label getters fall back to their
 * bare prefix when inputs are missing.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.storage.BloodPressureClassifier;

import java.util.Date;

/**
 * @描述: 血压监测数据
 */
public class BloodPressureMonitor extends BaseVo {

    public String bHigh; //最高血压
    public String bLow;//最低血压
    public String hRate;//心跳频率
    public String operateTime;//	最近一次更新数据时间

    public String userId;
    public String resourceScr;//数据来源
    /**
     * getDtmCrt does not read this field; it builds its text from measureDate and measureTime
     * instead.
     */
    public Long dtmCrt;//添加时间
    public String measureDate;
    public String measureTime;

    /**
     * Bails out early only when both parsed values are null. When exactly one is null, unboxing it
     * for new Date throws NullPointerException, and the catch turns that into the bare prefix. The
     * date pattern ends with a space before the HH:mm part.
     */
    public String getDtmCrt() {
        if (NullUtils.isEmpty(measureDate) || NullUtils.isEmpty(measureTime)) {
            return "最近一次更新数据：";
        }

        Long date = DateUtils.formatStringByLong(measureDate, "yyyy-MM-dd");
        Long time = DateUtils.formatStringByLong(measureTime, "HH:mm");

        if (date == null && time == null) {
            return "最近一次更新数据：";
        }

        try {
            return new StringBuffer("最近一次更新数据：")
                    .append(DateUtils.formatDateByFormat(new Date(date), "yyyy年MM月dd日 "))
                    .append(DateUtils.formatDateByFormat(new Date(time), "HH:mm"))
                    .toString();
        } catch (NullPointerException e) {
            return "最近一次更新数据：";
        }
    }

    /**
     * Unlike getDtmCrt, either failed parse returns the bare prefix. No space separates the date
     * and time parts, so the time follows the day character directly.
     */
    public String getOperateTime() {
        if (NullUtils.isEmpty(measureDate) || NullUtils.isEmpty(measureTime)) {
            return "测量时间：";
        }

        Long date = DateUtils.formatStringByLong(measureDate, "yyyy-MM-dd");
        Long time = DateUtils.formatStringByLong(measureTime, "HH:mm");

        if (date == null || time == null) {
            return "测量时间：";
        }

        return new StringBuffer("测量时间：")
                .append(DateUtils.formatDateByFormat(new Date(date), "yyyy年MM月dd日"))
                .append(DateUtils.formatDateByFormat(new Date(time), "HH:mm"))
                .toString();
    }

    /**
     * Returns empty only when both values are null. If just one is null, StringBuffer appends the
     * text "null", e.g. "120/nullmmHg".
     */
    public String getmmHg() {
        if (bHigh == null && bLow == null)
            return "";

        return new StringBuffer()
                .append(bHigh)
                .append("/")
                .append(bLow)
                .append("mmHg")
                .toString();
    }

    /**
     * Builds a short MM-dd HH:mm form. It returns empty when either string is empty or fails to
     * parse.
     */
    public String getMonitoringTiem() {
        if (NullUtils.isEmpty(measureDate) || NullUtils.isEmpty(measureTime)) {
            return "";
        }

        Long date = DateUtils.formatStringByLong(measureDate, "yyyy-MM-dd");
        Long time = DateUtils.formatStringByLong(measureTime, "HH:mm");

        if (date == null || time == null) {
            return "";
        }

        return new StringBuffer(DateUtils.formatDateByFormat(new Date(date), "MM-dd "))
                .append(DateUtils.formatDateByFormat(new Date(time), "HH:mm"))
                .toString();
    }

    /**
     * Appends the per-minute unit to hRate, e.g. "72" gives "72次/分钟"; a null rate gives empty.
     */
    public String getMinutes() {
        if (hRate == null)
            return "";
        return new StringBuffer(hRate)
                .append("次/分钟")
                .toString();
    }

    /**
     * Needs both values. classifyState parses them with Integer.parseInt, which throws
     * NumberFormatException for empty or non-numeric text.
     */
    public String getbHighAndBLow() {
        if (bHigh == null || bLow == null)
            return "";

        return classifyState(bHigh, bLow);
    }

    /**
     * Same checks as getbHighAndBLow, but the state word comes after the prefix, and only the
     * prefix is returned when a value is null.
     */
    public String getState() {
        if (bHigh == null || bLow == null)
            return "血压状态：";

        return new StringBuffer("血压状态：")
                .append(classifyState(bHigh, bLow))
                .toString();
    }

    /**
     * Returns the prefix alone only when all three values are null. Otherwise any missing value
     * prints as "null", and the mmHg pair is followed by two tab characters before the rate.
     */
    public String getTheResultsOf() {
        if (bHigh == null && bLow == null && hRate == null)
            return "测量结果：";

        return new StringBuffer("测量结果：")
                .append(bHigh)
                .append("/")
                .append(bLow)
                .append("mmHg\t\t")
                .append(hRate)
                .append("次/分钟")
                .toString();
    }

    /**
     * Parses both strings as ints and maps classifier results 1 to 6 to labels for low, normal,
     * high-normal, and mild, moderate and severe hypertension. Any other result yields empty.
     */
    private String classifyState(String bhigh, String blow) {
        String hState = "";
        int highState1 = Integer.parseInt(bhigh);
        int LowState1 = Integer.parseInt(blow);
        int bp = BloodPressureClassifier.classify(highState1, LowState1);

        if (bp == 1) {
            hState = "偏低";
        } else if (bp == 2) {
            hState = "正常";
        } else if (bp == 3) {
            hState = "正常高值";
        } else if (bp == 4) {
            hState = "轻度高血压";
        } else if (bp == 5) {
            hState = "中度高血压";
        } else if (bp == 6) {
            hState = "重度高血压";
        }
        return hState;
    }

}

/*
 * Holds one reading point with source, reminder level, rate, timestamp, grade and pressure
 * strings. Helpers turn these into flags, display text and icons.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.Date;

/**
 * @描述: 血压曲线数据
 */
public class BloodPressureItem extends BaseVo {
    public String id;
    public String resourceScr;  //数据来源
    public String level;   //提醒状态
    public String resourceName;  //数据来源名称
    public String rate;   //心率
    public Long createtime;  //监测时间
    public String grade;
    public String gradeNew;
    public String mode;
    public String low;
    public String high;

    /**
     * Returns true for every resourceScr except "4", so a null source also gives true.
     */
    public boolean isDel() {
        return !"4".equals(resourceScr);
    }

    /**
     * Only an exact "1" counts; a null or any other value gives false.
     */
    public boolean isLevel() {
        return "1".equals(level);
    }

    /**
     * Formats the millisecond timestamp as HH:mm, or shows "-" when it is missing.
     */
    public String getTime() {
        if (createtime == null) {
            return "-";
        }
        return DateUtils.formatDateByFormat(new Date(createtime), "HH:mm");
    }

    /**
     * Clears a "0" high or low in place before formatting, so a zero never prints and repeated
     * calls give the same text. Each side then passes through NullUtils.notNull with "-" as the
     * fallback.
     */
    public String getBloodPressurev() {
        if ("0".equals(high)) {
            high = "";
        }
        if ("0".equals(low)) {
            low = "";
        }
        return new StringBuffer()
                .append(NullUtils.notNull(high, "-"))
                .append("/")
                .append(NullUtils.notNull(low, "-"))
                .toString();
    }

    /**
     * Maps "0" to green, "-1" to orange, and "-2", "-3" or "3" to the red grade icon. Other codes
     * give 0, and a null grade throws NullPointerException from the string switch.
     */
    public int getImage() {
        int image = 0;
        switch (grade) {
            case "0":
                image = R.mipmap.ic_grade_green;
                break;
            case "-1":
                image = R.mipmap.ic_grade_orange;
                break;
            case "-2":
            case "-3":
            case "3":
                image = R.mipmap.ic_grade_red;
                break;
        }
        return image;
    }
}

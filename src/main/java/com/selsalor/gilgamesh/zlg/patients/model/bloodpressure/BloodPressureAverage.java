/*
 * Holds average blood pressure and heart rate values as strings. Formatters render
 * systolic/diastolic pairs, and the grade code is mapped to drawable resource IDs. The two pair
 * formatters overwrite a "0" field with empty before formatting, so calling them changes the
 * stored values seen by later reads.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import android.text.TextUtils;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

/**
 * @描述: 平均血压
 */
public class BloodPressureAverage extends BaseVo {
    public String avgH;
    public String avgL;
    public String grade;    //评级
    public String gradeNew;    //评级描述
    public String rateAvg;    //平均心率
    public String highAvg;
    public String lowAvg;
    public String avgR;

    /**
     * A "0" is cleared to empty first, so a zero average is never printed as 0. Each side then
     * passes through NullUtils.notNull with "-" as the fallback.
     */
    public String getBloodPressurev() {
        if ("0".equals(highAvg)) {
            highAvg = "";
        }
        if ("0".equals(lowAvg)) {
            lowAvg = "";
        }

        return new StringBuffer()
                .append(NullUtils.notNull(highAvg, "-"))
                .append("/")
                .append(NullUtils.notNull(lowAvg, "-"))
                .toString();
    }

    /**
     * Same steps as getBloodPressurev, but applied to avgH and avgL, which are likewise cleared in
     * place when "0".
     */
    public String getBloodPressurevAll() {
        if ("0".equals(avgH)) {
            avgH = "";
        }
        if ("0".equals(avgL)) {
            avgL = "";
        }

        return new StringBuffer()
                .append(NullUtils.notNull(avgH, "-"))
                .append("/")
                .append(NullUtils.notNull(avgL, "-"))
                .toString();
    }

    /**
     * True only when highAvg and lowAvg are both non-null and non-empty. An earlier
     * getBloodPressurev call that emptied a "0" value turns this result false.
     */
    public boolean hasAvgl() {
        if (TextUtils.isEmpty(highAvg) || TextUtils.isEmpty(lowAvg)) {
            return false;
        }
        return true;
    }

    /**
     * Maps grade to a circle icon: "0" gives green, "-1" gives yellow, and "-2", "-3" or "3" give
     * ic_read_circle. Any other code returns 0, and a null grade makes the string switch throw
     * NullPointerException.
     */
    public int getImg() {
        int image = 0;
        switch (grade) {
            case "0":
                image = R.mipmap.ic_green_circle;
                break;
            case "-1":
                image = R.mipmap.ic_yellow_circle;
                break;
            case "-2":
            case "-3":
            case "3":
                image = R.mipmap.ic_read_circle;
                break;
        }
        return image;
    }

    /**
     * Same grade mapping onto the grade icons: green, orange, then red for "-2", "-3" and "3".
     * Other codes return 0.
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

/*
 * Holds one blood sugar reading, with its date, time, meal-time label, value, unit and result
 * text, and turns these into display strings and drawable choices. The time-label getters parse
 * dtIndex as yyyy-MM-dd and tmScopeIndex as HH:mm:ss through DateUtils and then reformat them. The
 * getSugar methods pick a background or icon either from the status text nmResult (1 and 3) or
 * from the numeric quanIndex (2 and 4). getDtIndex and getQuanIndex return formatted text rather
 * than the stored values, so the setters must run before any display getter.
 */
package com.selsalor.gilgamesh.zlg.patients.model.bloodpressure;

import android.support.v4.util.Pair;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.util.Date;

public class SugarRecord extends BaseVo {

    /** 主键 */
    private String                 idBodyindex;
    /** 用户ID */
    private String                 idPern;
    /** 测量日期 */
    private String                 dtIndex;
    /** 测量时间 */
    private String                 tmScopeIndex;
    /** 测量时点 */
    private String                 sdScopeIndex;
    /** 餐时记录 */
    private String                 nmScopeIndex;
    /** 血糖 */
    public String                  cdIndex;
    /** 血糖值 */
    private Float                  quanIndex;
    /** 单位 */
    private String                 unitIndex;
    /** 血糖测量结果 */
    private String                 cdResult;
    /** 血糖测量状态 */
    private String                 nmResult;
    /** 记录日期 */
    public Long                    dtmCrt;

    /**
     * True only when cdIndex is exactly "BI_001". A null cdIndex gives false, because equals is
     * called on the literal.
     */
    public boolean isSugar() {
        return "BI_001".equals(cdIndex) ? true : false;
    }

    /**
     * Ignores the dtmCrt field and builds the label from dtIndex and tmScopeIndex, each parsed to
     * millis and reformatted as yyyy年MM月dd日 and HH:mm, then appends nmScopeIndex. A missing or
     * unparsable part yields only the label prefix.
     */
    public String getDtmCrt() {
        if (NullUtils.isEmpty(dtIndex) || NullUtils.isEmpty(tmScopeIndex)) {
            return "测量时间：";
        }
        Long _dataIndex = DateUtils.formatStringByLong(dtIndex, "yyyy-MM-dd");
        Long _timeIndex = DateUtils.formatStringByLong(tmScopeIndex, "HH:mm:ss");
        if (_dataIndex == null || _timeIndex == null) {
            return "测量时间：";
        }
        return new StringBuffer("测量时间：").append(DateUtils.formatDateByFormat(new Date(_dataIndex), "yyyy年MM月dd日")).append(" ")
                                     .append(DateUtils.formatDateByFormat(new Date(_timeIndex), "HH:mm")).append(" ").append(nmScopeIndex)
                                     .toString();
    }

    /**
     * Parses the same way as getDtmCrt, but uses a different label, a yyyy-MM-dd date and no
     * meal-time suffix.
     */
    public String getDtmCrt2() {
        if (NullUtils.isEmpty(dtIndex) || NullUtils.isEmpty(tmScopeIndex)) {
            return "最近一次更新时间：";
        }
        Long _dataIndex = DateUtils.formatStringByLong(dtIndex, "yyyy-MM-dd");
        Long _timeIndex = DateUtils.formatStringByLong(tmScopeIndex, "HH:mm:ss");
        if (_dataIndex == null || _timeIndex == null) {
            return "最近一次更新时间：";
        }
        return new StringBuffer("最近一次更新时间：").append(DateUtils.formatDateByFormat(new Date(_dataIndex), "yyyy-MM-dd")).append(" ")
                                    .append(DateUtils.formatDateByFormat(new Date(_timeIndex), "HH:mm")).toString();
    }

    /**
     * Compact MM-dd HH:mm form with no label. Missing or unparsable input gives an empty string
     * rather than a bare label.
     */
    public String getDtmCrt3() {
        if (NullUtils.isEmpty(dtIndex) || NullUtils.isEmpty(tmScopeIndex)) {
            return "";
        }
        Long _dataIndex = DateUtils.formatStringByLong(dtIndex, "yyyy-MM-dd");
        Long _timeIndex = DateUtils.formatStringByLong(tmScopeIndex, "HH:mm:ss");
        if (_dataIndex == null || _timeIndex == null) {
            return "";
        }
        return new StringBuffer().append(DateUtils.formatDateByFormat(new Date(_dataIndex), "MM-dd")).append(" ")
                                 .append(DateUtils.formatDateByFormat(new Date(_timeIndex), "HH:mm")).toString();
    }

    /**
     * Returns only the label when the value, the unit and the meal label are all null.
     * nmScopeIndex is checked but never appended, and a null value or unit is appended as the text
     * null.
     */
    public String getTheResultsOf() {
        if (quanIndex == null && unitIndex == null && nmScopeIndex == null) {
            return "测量结果：";
        }
        return new StringBuffer("测量结果：").append(quanIndex).append(unitIndex).toString();
    }

    //测量状态：偏高
    public String getState() {
        // A null status gives the bare label; otherwise the label is followed by nmResult as
        // stored.
        if (nmResult == null) {
            return "测量状态：";
        }
        return new StringBuffer("测量状态：").append(nmResult).toString();
    }

    //5.4mmol/L
    public String getMeasurement() {
        // For example, 5.4f with "mmol/L" gives "5.4mmol/L". The empty string comes back only when
        // both parts are null; if only one is null, that part shows as null.
        if (quanIndex == null && unitIndex == null) {
            return "";
        }
        return new StringBuffer("").append(quanIndex).append(unitIndex).toString();
    }

    public String getIdBodyindex() {
        return idBodyindex;
    }

    public void setIdBodyindex(String idBodyindex) {
        this.idBodyindex = idBodyindex;
    }

    public String getIdPern() {
        return idPern;
    }

    public void setIdPern(String idPern) {
        this.idPern = idPern;
    }

    /**
     * Reparses the stored yyyy-MM-dd text and returns only the year and month, in the form
     * yyyy年MM月.
     */
    public String getDtIndex() {
        if (NullUtils.isEmpty(dtIndex)) {
            return "";
        }
        Long _dataIndex = DateUtils.formatStringByLong(dtIndex, "yyyy-MM-dd");
        return DateUtils.formatDateByFormat(new Date(_dataIndex), "yyyy年MM月");
    }

    public void setDtIndex(String dtIndex) {
        this.dtIndex = dtIndex;
    }

    public String getTmScopeIndex() {
        return tmScopeIndex;
    }

    public void setTmScopeIndex(String tmScopeIndex) {
        this.tmScopeIndex = tmScopeIndex;
    }

    public String getSdScopeIndex() {
        return sdScopeIndex;
    }

    public void setSdScopeIndex(String sdScopeIndex) {
        this.sdScopeIndex = sdScopeIndex;
    }

    public String getNmScopeIndex() {
        return nmScopeIndex;
    }

    public void setNmScopeIndex(String nmScopeIndex) {
        this.nmScopeIndex = nmScopeIndex;
    }

    /**
     * Uses string concatenation, so 5.4f gives "5.4" and a null value gives "null".
     */
    public String getQuanIndex() {
        return "" + quanIndex;
    }

    public void setQuanIndex(Float quanIndex) {
        this.quanIndex = quanIndex;
    }

    public String getUnitIndex() {
        return unitIndex;
    }

    public void setUnitIndex(String unitIndex) {
        this.unitIndex = unitIndex;
    }

    public String getCdResult() {
        return cdResult;
    }

    public void setCdResult(String cdResult) {
        this.cdResult = cdResult;
    }

    public String getNmResult() {
        return nmResult;
    }

    /**
     * Maps the status text to a background drawable and a caption. Because switch on a String uses
     * equals, the text must match exactly. 偏高, 较高 and any unlisted text all share bg_three.
     */
    public Pair<Integer, String> getSugar1() {
        switch (nmResult) {
            case "偏低":
                return new Pair<>(R.mipmap.blood_glucose_bg_one, "血糖偏低");
            case "正常":
                return new Pair<>(R.mipmap.blood_glucose_bg_two, "血糖正常");
            case "偏高":
                return new Pair<>(R.mipmap.blood_glucose_bg_three, "血糖偏高");
            case "较高":
                return new Pair<>(R.mipmap.blood_glucose_bg_three, "血糖较高");
            default:
                return new Pair<>(R.mipmap.blood_glucose_bg_three, "数据异常");
        }
    }

    /**
     * Picks an icon from the same status text: the falling icon for 偏低 and the up icon for either
     * high text. 正常 and any unlisted text get 0 in place of a drawable id.
     */
    public int getSugar3() {
        switch (nmResult) {
            case "偏低":
                return R.mipmap.icon_sugar_falling;
            case "正常":
                return 0;
            case "偏高":
                return R.mipmap.icon_sugar_go_up;
            case "较高":
                return R.mipmap.icon_sugar_go_up;
            default:
                return 0;
        }
    }

    /**
     * Classifies by the numeric value, with bands below 4.0, 4.0 to 6.1 inclusive, above 6.1 up to
     * 6.9, above 6.9 up to 8.0, and above 8.0. For example, 6.1 lands in the normal band, 6.5
     * gives 比较理想 with bg_two, and 8.2 gives 很差 with bg_three.
     */
    public Pair<Integer, String> getSugar2() {
        if (quanIndex < 4.0) {
            return new Pair<>(R.mipmap.blood_glucose_bg_one, "血糖偏低");
        } else if (4.0 <= quanIndex && quanIndex <= 6.1) {
            return new Pair<>(R.mipmap.blood_glucose_bg_two, "血糖控制正常");
        } else if (6.1 < quanIndex && quanIndex <= 6.9) {
            return new Pair<>(R.mipmap.blood_glucose_bg_two, "血糖控制比较理想");
        } else if (6.9 < quanIndex && quanIndex <= 8.0) {
            return new Pair<>(R.mipmap.blood_glucose_bg_three, "血糖控制不理想");
        } else {
            return new Pair<>(R.mipmap.blood_glucose_bg_three, "血糖控制很差");
        }
    }

    /**
     * Picks an icon by value: falling below 4.0, 0 from 4.0 through 6.9, and the up icon above
     * that. Tracing 6.95, it matches none of the bounded branches and reaches the final else, so
     * it gets the up icon.
     */
    public int getSugar4() {
        if (quanIndex < 4.0) {
            return R.mipmap.icon_sugar_falling;
        } else if (4.0 <= quanIndex && quanIndex <= 6.1) {
            return 0;
        } else if (6.1 < quanIndex && quanIndex <= 6.9) {
            return 0;
        } else if (7.0 < quanIndex && quanIndex <= 8.0) {
            return R.mipmap.icon_sugar_go_up;
        } else {
            return R.mipmap.icon_sugar_go_up;
        }
    }

    public void setNmResult(String nmResult) {
        this.nmResult = nmResult;
    }
}

/*
 * Carries one blood pressure reading as plain strings through getters and setters. Only the
 * creation time is reshaped when it is read.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

/**
 * @描述: 血压录入成功更新主页数据
 */

public class HomeEvent {
        private String bHigh;
        private String bLow;
        private String hRate;
        private String quanIndex;
        private String dtmCrt;


    public String getbHigh() {
        return bHigh;
    }

    public void setbHigh(String bHigh) {
        this.bHigh = bHigh;
    }

    public String gethRate() {
        return hRate;
    }

    public void sethRate(String hRate) {
        this.hRate = hRate;
    }

    public String getQuanIndex() {
        return quanIndex;
    }

    public void setQuanIndex(String quanIndex) {
        this.quanIndex = quanIndex;
    }

    /**
     * A null time returns empty; anything else gets the Chinese label prefix, so an empty string
     * set through the setter still yields the label alone.
     */
    public String getDtmCrt() {
        if (dtmCrt == null) {
            return "";
        }
        return new StringBuffer("最近一次更新数据：").append(dtmCrt).toString();
    }

    public void setDtmCrt(String dtmCrt) {
        this.dtmCrt = dtmCrt;
    }

    public String getbLow() {
        return bLow;
    }

    public void setbLow(String bLow) {
        this.bLow = bLow;
    }
}

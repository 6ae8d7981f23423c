/*
 * Models a day-grouped blood-pressure history for a two-level expandable list. Each outer entity
 * is one day's header, with its epoch-millisecond date, its overall, daytime and night-time
 * averages, and that day's readings; each nested ListBean is a single reading. The header reports
 * item type 0 and level 0, and ListBean reports item type 1, which is how a multi-item adapter
 * tells the two apart. JsonDayAvgBean and ListBean both treat a zero high and low pair as no data.
 * Both also pass their trafficLight code to MeasureUtils to pick an image.
 */
package com.selsalor.jzgx.patients.moudle_home.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selsalor.jzgx.patients.common.utils.DateUtils;
import com.selsalor.jzgx.patients.common.utils.MeasureUtils;
import com.selsalor.jzgx.patients.common.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class BloodPressureRecordListEntity extends AbstractExpandableItem<BloodPressureRecordListEntity.ListBean>
        implements MultiItemEntity {
    /**
     * Epoch milliseconds for the day this group covers. getFormatDate renders it through the
     * shared TimeUtils.YMDFormat, so an unset 0 prints the epoch start date rather than an empty
     * string.
     */
    private long date;
    /**
     * jsonAvg covers the whole day, and jsonDayAvg and jsonNightAvg cover its two parts. Each
     * stays null until set, and the getters pass null on unchanged.
     */
    private JsonDayAvgBean jsonAvg;
    private JsonDayAvgBean jsonDayAvg;
    private JsonDayAvgBean jsonNightAvg;
    /**
     * The day's readings, kept in this field apart from the child list that AbstractExpandableItem
     * manages.
     */
    private List<BloodPressureRecordListEntity.ListBean> list;

    public long getDate() {
        return date;
    }

    public String getFormatDate() {
        return TimeUtils.YMDFormat.format(new Date(date));
    }

    public void setDate(long date) {
        this.date = date;
    }

    public JsonDayAvgBean getJsonAvg() {
        return jsonAvg;
    }

    public void setJsonAvg(JsonDayAvgBean jsonAvg) {
        this.jsonAvg = jsonAvg;
    }

    public JsonDayAvgBean getJsonDayAvg() {
        return jsonDayAvg;
    }

    public void setJsonDayAvg(JsonDayAvgBean jsonDayAvg) {
        this.jsonDayAvg = jsonDayAvg;
    }

    public JsonDayAvgBean getJsonNightAvg() {
        return jsonNightAvg;
    }

    public void setJsonNightAvg(JsonDayAvgBean jsonNightAvg) {
        this.jsonNightAvg = jsonNightAvg;
    }

    public List<BloodPressureRecordListEntity.ListBean> getList() {
        return list;
    }

    public void setList(List<BloodPressureRecordListEntity.ListBean> list) {
        this.list = list;
    }

    /**
     * Type 0 marks a day header, against type 1 for ListBean, so the two kinds can be told apart
     * by type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * One averaged reading plus its assessment codes. Unlike ListBean, it renders a missing half
     * as a dash.
     */
    public static class JsonDayAvgBean {
        private int high;
        private int low;
        private String remind;
        private int cdResult;
        private int trafficLight;

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        /**
         * Each zero half is replaced by a dash on its own, so high 135 and low 0 give "135/-", and
         * an empty bean gives "-/-".
         */
        public String getBloodPressureText() {
            String prefix = "-", suffix = "-";
            if (high != 0) {
                prefix = String.valueOf(high);
            }
            if (low != 0) {
                suffix = String.valueOf(low);
            }
            return prefix + "/" + suffix;
        }

        /**
         * True only when both halves are zero, so a bean with just one half set counts as having
         * data.
         */
        public boolean isEmpty() {
            return high == 0 && low == 0;
        }

        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public int getCdResult() {
            return cdResult;
        }

        public void setCdResult(int cdResult) {
            this.cdResult = cdResult;
        }

        public int getTrafficLight() {
            return trafficLight;
        }

        public void setTrafficLight(int trafficLight) {
            this.trafficLight = trafficLight;
        }

        /**
         * Both image getters depend on trafficLight alone, so changing that code changes the logo
         * and the circle background together.
         */
        public int getLogoImage() {
            return MeasureUtils.getResultStatusImageByTrafficLight(trafficLight);
        }

        public int getBgImage() {
            return MeasureUtils.getPressureCircleImageByTrafficLight(trafficLight);
        }

    }

    public static class ListBean implements MultiItemEntity {
        private int high;
        private int low;
        /**
         * measureDate holds ready-made text. measureTime and operateTime are numbers, which
         * toString passes through DateUtils.getDateToString instead of printing them raw.
         */
        private String measureDate;
        private long measureTime;
        private long operateTime;
        private int resourceScr;
        /**
         * 0 means not recorded: getRate returns "-" for 0 and the digits otherwise, e.g. 72 gives
         * "72".
         */
        private int rate;
        private String idIndex;
        private String remind;
        private String gear;
        private int cdResult;
        private int trafficLight;
        private String endFormatDate;

        @Override
        public String toString() {
            return "ListBean{" +
                    "high=" + high +
                    ", low=" + low +
                    ", measureDate='" + measureDate + '\'' +
                    ", measureTime=" + DateUtils.getDateToString(measureTime) +
                    ", operateTime=" + DateUtils.getDateToString(operateTime) +
                    ", resourceScr=" + resourceScr +
                    ", rate=" + rate +
                    ", idIndex='" + idIndex + '\'' +
                    ", remind='" + remind + '\'' +
                    ", gear='" + gear + '\'' +
                    ", cdResult=" + cdResult +
                    ", trafficLight=" + trafficLight +
                    ", endFormatDate='" + endFormatDate + '\'' +
                    '}';
        }

        public int getHigh() {
            return high;
        }

        public void setHigh(int high) {
            this.high = high;
        }

        public String getIdIndex() {
            return idIndex;
        }

        public void setIdIndex(String idIndex) {
            this.idIndex = idIndex;
        }

        public int getLow() {
            return low;
        }

        public void setLow(int low) {
            this.low = low;
        }

        public String getMeasureDate() {
            return measureDate;
        }

        public void setMeasureDate(String measureDate) {
            this.measureDate = measureDate;
        }

        public long getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(long measureTime) {
            this.measureTime = measureTime;
        }

        public String getRate() {
            return rate == 0 ? "-" : String.valueOf(rate);
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public int getResourceScr() {
            return resourceScr;
        }

        public void setResourceScr(int resourceScr) {
            this.resourceScr = resourceScr;
        }

        public String getGear() {
            return gear;
        }

        public void setGear(String gear) {
            this.gear = gear;
        }

        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public int getCdResult() {
            return cdResult;
        }

        public void setCdResult(int cdResult) {
            this.cdResult = cdResult;
        }

        public int getTrafficLight() {
            return trafficLight;
        }

        public void setTrafficLight(int trafficLight) {
            this.trafficLight = trafficLight;
        }

        /**
         * Same zero-pair rule as JsonDayAvgBean.isEmpty. The check matters because
         * getBloodPressureText prints zeros as they are, e.g. "0/0".
         */
        public boolean isEmpty() {
            return high == 0 && low == 0;
        }

        public String getBloodPressureText() {
            return high + "/" + low;
        }

        /**
         * Maps the resourceScr source code to a label: 1 is manual entry and 4 is smart-terminal
         * upload. 2, 3 and every other value, 0 included, fall to the home blood-pressure monitor
         * label, with "-" plus gear appended when gear is non-empty. For example, gear "B" gives
         * "家庭血压计-B", and a null or empty gear leaves the bare label.
         */
        public String getResourceScrName() {
            switch (resourceScr) {
                case 1:
                    return "手动录入";
                case 2:
                case 3:
                    return "家庭血压计" + (TextUtils.isEmpty(gear) ? "" : "-" + gear);

                case 4:
                    return "智能终端上传";

            }
            return "家庭血压计" + (TextUtils.isEmpty(gear) ? "" : "-" + gear);
        }

        public void setEndFormatDate(String endFormatDate) {
            this.endFormatDate = endFormatDate;
        }

        public String getEndFormatDate() {
            return endFormatDate;
        }

        /**
         * True for every source except 4, so only smart-terminal uploads report false.
         */
        public boolean isDel() {
            return resourceScr != 4;
        }

        public int getLogoImage() {
            return MeasureUtils.getResultStatusImageByTrafficLight(trafficLight);
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }
}

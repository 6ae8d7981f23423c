/*
 * Holds the latest blood-sugar reading and the latest hemoglobin reading side by side, each in its
 * own nested bean. Both beans share the same fields: a result code, times, several text fields and
 * a float value. Each bean formats its value to one decimal place, formats its epoch-millisecond
 * time through the shared TimeUtils.YMDHMFormat, and passes cdResult to MeasureUtils to get its
 * background int. Either bean stays null until set, so callers must check it before reading.
 */
package com.selsalor.jzgx.patients.moudle_home.entity;

import com.selsalor.jzgx.patients.common.utils.MeasureUtils;
import com.selsalor.jzgx.patients.common.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class BloodSugarRecordLatestEntity {


    /**
     * Both default to null, and neither getter supplies a fallback.
     */
    private BloodSugerRecordBean bloodSugerRecord;
    private HemoglobinRecordBean hemoglobinRecord;

    public BloodSugerRecordBean getBloodSugerRecord() {
        return bloodSugerRecord;
    }

    public void setBloodSugerRecord(BloodSugerRecordBean bloodSugerRecord) {
        this.bloodSugerRecord = bloodSugerRecord;
    }

    public HemoglobinRecordBean getHemoglobinRecord() {
        return hemoglobinRecord;
    }

    public void setHemoglobinRecord(HemoglobinRecordBean hemoglobinRecord) {
        this.hemoglobinRecord = hemoglobinRecord;
    }

    /**
     * One blood-sugar reading. Its getters return stored values, except getQuanIndex,
     * getFormatTime and getBgId, which derive text or an int from them.
     */
    public static class BloodSugerRecordBean {

        private int cdResult;
        private String idPern;
        private String measureDate;
        private long measureTime;
        private String naSdTimeMeal;
        private String nmResult;
        /**
         * Stored as a float but only exposed as text, and getQuanIndex builds a new DecimalFormat
         * on every call.
         */
        private float quanIndex;
        private int resourceScr;
        private String sdHealthrIndex;
        private String unitHealthrIndex;

        public int getCdResult() {
            return cdResult;
        }

        public void setCdResult(int cdResult) {
            this.cdResult = cdResult;
        }

        public String getIdPern() {
            return idPern;
        }

        public void setIdPern(String idPern) {
            this.idPern = idPern;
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

        public String getNaSdTimeMeal() {
            return naSdTimeMeal;
        }

        public void setNaSdTimeMeal(String naSdTimeMeal) {
            this.naSdTimeMeal = naSdTimeMeal;
        }

        public String getNmResult() {
            return nmResult;
        }

        public void setNmResult(String nmResult) {
            this.nmResult = nmResult;
        }

        /**
         * The pattern "#0.0" keeps at least one integer digit and exactly one decimal: 6.04 gives
         * "6.0", 12 gives "12.0", and an unset 0 gives "0.0", never an empty string. The decimal
         * separator follows the default locale.
         */
        public String getQuanIndex() {
            return new DecimalFormat("#0.0").format(quanIndex);
        }

        public void setQuanIndex(float quanIndex) {
            this.quanIndex = quanIndex;
        }

        public int getResourceScr() {
            return resourceScr;
        }

        public void setResourceScr(int resourceScr) {
            this.resourceScr = resourceScr;
        }

        public String getSdHealthrIndex() {
            return sdHealthrIndex;
        }

        public void setSdHealthrIndex(String sdHealthrIndex) {
            this.sdHealthrIndex = sdHealthrIndex;
        }

        public String getUnitHealthrIndex() {
            return unitHealthrIndex;
        }

        public void setUnitHealthrIndex(String unitHealthrIndex) {
            this.unitHealthrIndex = unitHealthrIndex;
        }

        /**
         * measureTime is read as epoch milliseconds, so an unset 0 formats as the epoch start, not
         * as an empty string.
         */
        public String getFormatTime() {
            return TimeUtils.YMDHMFormat.format(new Date(measureTime));
        }

        /**
         * The background depends on cdResult alone, not on the numeric value; a bean whose
         * cdResult was never set passes 0.
         */
        public int getBgId() {

            return MeasureUtils.getSugarBackgroundByCdResult(cdResult);
        }
    }

    /**
     * Same fields as BloodSugerRecordBean plus naSdHealthrIndex, and the same three derived
     * getters with identical formatting. A change to one bean's formatting has to be copied to the
     * other to keep their output alike.
     */
    public static class HemoglobinRecordBean {

        private int cdResult;
        private String measureDate;
        private long measureTime;
        private String naSdHealthrIndex;
        private String naSdTimeMeal;
        private String nmResult;
        private float quanIndex;
        private int resourceScr;
        private String sdHealthrIndex;
        private String unitHealthrIndex;

        public int getCdResult() {
            return cdResult;
        }

        public void setCdResult(int cdResult) {
            this.cdResult = cdResult;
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

        public String getNaSdHealthrIndex() {
            return naSdHealthrIndex;
        }

        public void setNaSdHealthrIndex(String naSdHealthrIndex) {
            this.naSdHealthrIndex = naSdHealthrIndex;
        }

        public String getNaSdTimeMeal() {
            return naSdTimeMeal;
        }

        public void setNaSdTimeMeal(String naSdTimeMeal) {
            this.naSdTimeMeal = naSdTimeMeal;
        }

        public String getNmResult() {
            return nmResult;
        }

        public void setNmResult(String nmResult) {
            this.nmResult = nmResult;
        }

        /**
         * Same "#0.0" pattern and locale rule as the sugar bean, e.g. 6.48 gives "6.5".
         */
        public String getQuanIndex() {
            return new DecimalFormat("#0.0").format(quanIndex);
        }

        public void setQuanIndex(float quanIndex) {
            this.quanIndex = quanIndex;
        }

        public int getResourceScr() {
            return resourceScr;
        }

        public void setResourceScr(int resourceScr) {
            this.resourceScr = resourceScr;
        }

        public String getSdHealthrIndex() {
            return sdHealthrIndex;
        }

        public void setSdHealthrIndex(String sdHealthrIndex) {
            this.sdHealthrIndex = sdHealthrIndex;
        }

        public String getUnitHealthrIndex() {
            return unitHealthrIndex;
        }

        public void setUnitHealthrIndex(String unitHealthrIndex) {
            this.unitHealthrIndex = unitHealthrIndex;
        }

        public String getFormatTime() {
            return TimeUtils.YMDHMFormat.format(new Date(measureTime));
        }

        public int getBgId() {
            return MeasureUtils.getSugarBackgroundByCdResult(cdResult);
        }
    }
}

/*
 * Describes a doctor in the free-clinic list through private fields with accessors, plus display
 * getters for the avatar, title line, specialty, image-consultation price and sales count. Unlike
 * DoctorImgService, the image price is a primitive float that starts at 0, so it shows as 免费 until
 * setPriceImg gives it another value.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import android.text.TextUtils;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.text.DecimalFormat;

public class FreeClinicDoctor extends BaseVo {

    private String id;
    private String idDoctorAccount;
    private String name;
    private String title;
    private String hospital;
    private String department;
    private String major;
    private String imgFlag;
    private String avator;
    private String department2;
    private String flagImg;

    /**
     * idServiceImg and priceImg are public, so callers can read or write them directly and bypass
     * the accessors.
     */
    public String idServiceImg;
    public float priceImg = 0;
    private String salesCountImg;
    /**
     * Returned as the raw int, while flagImg is turned into a boolean by getFlagImg.
     */
    private int flagTel;

    public int getFlagTel() {
        return flagTel;
    }
    public void setFlagTel(int flagTel) {
        this.flagTel = flagTel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getImgFlag() {
        return imgFlag;
    }

    public void setImgFlag(String imgFlag) {
        this.imgFlag = imgFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getDepartment2() {
        return department2;
    }

    public void setDepartment2(String department2) {
        this.department2 = department2;
    }

    /**
     * True only for "1". The setter takes the raw string, so this property's getter and setter
     * differ in type.
     */
    public boolean getFlagImg() {
        return "1".equals(flagImg);
    }

    public void setFlagImg(String flagImg) {
        this.flagImg = flagImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    private Object expertsImg;

    public Object getExpertsImg() {
        return expertsImg;
    }

    public void setExpertsImg(Object expertsImg) {
        this.expertsImg = expertsImg;
    }

    public String getIdDoctorAccount() {
        return idDoctorAccount;
    }

    public void setIdDoctorAccount(String idDoctorAccount) {
        this.idDoctorAccount = idDoctorAccount;
    }


    /**
     * Joins title and department, not department2, with " | " after passing each through
     * NullUtils.notNull. Unlike ConsultDoctor.getPosition, it never returns "" early.
     */
    public String getLevel() {
        return new StringBuffer(NullUtils.notNull(title)).append(" | ").append(NullUtils.notNull(department)).toString();
    }

    /**
     * Prefixes 擅长： to major.
     */
    public String getSpecSkl() {
        return new StringBuffer("擅长：").append(NullUtils.notNull(major)).toString();
    }

    /**
     * Applies the same avatar rule as ConsAppendix.getDocHead to avator.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(avator)) {
            return null;
        } else if (avator.contains("http")) {
            return avator;
        } else {
            return new StringBuffer("https://media.example/doctor/mobile/").append(avator).toString();

        }
    }

    /**
     * Shows 免费 only for exactly 0. Other values get a ¥ sign and two decimals with no grouping, so
     * 12.5f gives "¥12.50".
     */
    public String getPriceImg() {
        if (0f == priceImg) {
            return "免费";
        } else {
            return "¥" + new DecimalFormat("######0.00").format(priceImg);
        }
    }

    public void setPriceImg(float priceImg) {
        this.priceImg = priceImg;
    }

    public void setSalesCountImg(String salesCountImg) {
        this.salesCountImg = salesCountImg;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", and both show as "0".
     */
    public String getSalesCountImg() {
        if (TextUtils.isEmpty(salesCountImg)) {
            return "0";
        } else {
            return salesCountImg;
        }
    }
}

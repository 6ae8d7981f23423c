/*
 * Extends the service-price model with a doctor's profile and renders profile text for list and
 * detail screens. Status checks compare string flags with exact literals, so any unlisted value,
 * including null, reads as false. The getters inherited from DoctorImgService still report the
 * image and telephone services.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

public class DoctorInfo  extends DoctorImgService {

    public static final int DIRECTOR = 1;

    public static final int NOTDIRECTOR = 2;

    public String idEmp;
    public String idService;
    public String nmTitle;
    public String specSkl;
    public String imgDoctor;
    public String nmOrg;
    public String nmDept;
    public String nmDeptSecond;
    public String nmGroup;

    public String cost;
    public String typeEmp;
    public String nmEmp;
    public String fgDis;
    public String fgAttention;
    public boolean isSelected = false;
    /**
     * Starts as NOTDIRECTOR. Any value other than the two constants makes both isDirector() and
     * isNotDirector() return false.
     */
    public int isDirector = NOTDIRECTOR;
    public String nmDoctor;

    public String idDoctorAccount;
    public String docid;
    public String salesCount;
    public Float price;
    public String idThirdPlatform;
    public String setopen;
    public String idServer;

    public boolean isDirector(){
        return DIRECTOR == isDirector;
    }
    public boolean isNotDirector(){
        return NOTDIRECTOR == isDirector;
    }
    /**
     * Applies the same avatar rule as ConsAppendix.getDocHead, but to imgDoctor.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(imgDoctor)) {
            return null;
        } else if (imgDoctor.contains("http")) {
            return imgDoctor;
        } else {
            return new StringBuffer("https://media.example/doctor/mobile/").append(imgDoctor).toString();

        }
    }

    public boolean isFgAttention() {
        if ("1".equals(fgAttention)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSetOpen(){
        if ("1".equals(setopen)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * isFocu is true for fgDis "0" and isAudit for "2", so the two are never true together.
     */
    public boolean isFocu() {
        if ("0".equals(fgDis)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAudit() {
        if ("2".equals(fgDis)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty cost gives "". Otherwise the cost is parsed as a float, so non-numeric text throws
     * NumberFormatException. Any spelling of zero, such as "0" or "0.00", gives 免费. Other amounts
     * go through StringUtils.showMoney and get 元/次 appended.
     */
    public String getCost() {
        StringBuffer sb = new StringBuffer("");
        if (NullUtils.isEmpty(cost)) {
            return sb.toString();
        } else if (0f == Float.parseFloat(cost)) {
            return "免费";
        } else {
            return sb.append(StringUtils.showMoney(Float.parseFloat(cost))).append("元/次").toString();
        }
    }



    /**
     * Joins the title and the second department name, not nmDept, with " | ", even when both are
     * missing.
     */
    public String getLevel() {
        return new StringBuffer(NullUtils.notNull(nmTitle)).append(" | ").append(NullUtils.notNull(nmDeptSecond)).toString();
    }

    public String getSpecSkl() {
        return new StringBuffer("擅长：").append(NullUtils.notNull(specSkl)).toString();
    }

    /**
     * Prefixes the fixed group label and appends nmGroup, or nothing when NullUtils.isEmpty
     * reports it empty.
     */
    public String getNmGroup() {
        return new StringBuffer("国家高血压专病医联体-").append(NullUtils.isEmpty(nmGroup) ? "" : nmGroup).toString();
    }
}

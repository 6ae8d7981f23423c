/*
 * Medical history sent inside an OrderSub, built by ConsultOrder.getOrderSubVo. Its helpers turn
 * the visit flag, phone number and sex and age into display text.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.List;

public class MedicalHistory extends BaseVo {

    public List<String> picurl;                                 //病例地址
    public int          isMeded;                                  //是否就诊过
    public String       medDiag;                                //疾病名称
    public String       pasth;                                  //病理说明
    public String       lastMedDate;                            //就诊时间
    public String       lastDept;                               //就诊科室
    public String       lastOrg;                                //就诊地点
    public String       fami;                                   //家族疾病史
    public String       informed;                               //过敏史
    public String       fertility;                              //生育相关史
    public String       medicalDesc;                            //描述
    public String       liver;                                  //血液疾病
    public String       ill;                                    //疾病症状
    public String       renal;                                  //肾脏疾病
    public String       allergen;                               //过敏源
    public String       phoneNO;                            //手机号吗
    public String       patientName;
    public String       idCard;
    public String       patientSex;
    public String       patientAge;

    /**
     * Only 1 means visited; any other value, including the default 0, gives false. getMeded
     * applies the same rule to show 是 or 否.
     */
    public boolean isMeded() {
        return isMeded == 1 ? true : false;
    }

    public String getMeded() {
        if (isMeded == 1) {
            return "是";
        } else {
            return "否";
        }
    }

    /**
     * True when at least one of the last visit date or the diagnosis is non-empty.
     */
    public boolean isHave() {
        return NullUtils.isEmpty(lastMedDate) && NullUtils.isEmpty(medDiag) ? false : true;
    }

    /**
     * Keeps the first three characters and everything from index 7, masking indexes 3 to 6:
     * 13812345678 gives 138****5678. An empty value or one shorter than 7 characters gives "", and
     * a 7-character value gives its first three characters plus ****.
     */
    public String getMaskPhoneNO() {
        if (NullUtils.isEmpty(phoneNO) || phoneNO.length() < 7) return "";
        return new StringBuffer(phoneNO.substring(0, 3)).append("****").append(phoneNO.substring(7, phoneNO.length())).toString();
    }

    /**
     * Any sex code other than "1" shows as 女. patientAge is concatenated directly, so sex "1" and
     * age 30 give 男30岁, and a null age gives 男null岁.
     */
    public String getSexAndAge() {
        return ("1".equals(patientSex) ? "男" : "女") + patientAge + "岁";
    }

}

/*
 * Holds patient entry data for one record. Every string starts empty and the image list starts as
 * a new empty list, so readers see no null unless a field is reassigned. toString prints all
 * eleven fields for logging.
 */
package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

public class PatientInfo extends BaseVo {

    //######患者信息start######

    public String phoneRg = "";   //	手机号
    public String name = "";   //	名字
    /**
     * sex and isSeeDoc are plain ints that default to 0, unlike the string fields, which default
     * to empty.
     */
    public  int sex = 0;   //性别
    public String birthDay = "";   //日期
    public String hbp ="" ;   //最高血压
    public String lbp = "";   //最低血压
    public String desc = "";
    /**
     * Each instance gets its own empty list, so images can be added without a null check and are
     * not shared between patients.
     */
    public List<String> imgList = new ArrayList<>();   //[string]	图片
    public int isSeeDoc = 0;   //	是否已找过医生
    public String lastDate = "";   //	最近一次就诊时间或购药时间

    public String disease = "";   // 疾病分期

    //######患者信息end######

    @Override
    public String toString() {
        // Quotes each string field and prints the image list through the list's own toString,
        // giving one line for debugging.
        return "EntryPatInfoActivityDataVo{" +
                "phoneRg='" + phoneRg + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", birthDay='" + birthDay + '\'' +
                ", hbp='" + hbp + '\'' +
                ", lbp='" + lbp + '\'' +
                ", desc='" + desc + '\'' +
                ", imgList=" + imgList +
                ", isSeeDoc=" + isSeeDoc +
                ", lastDate='" + lastDate + '\'' +
                ", disease='" + disease + '\'' +
                '}';
    }
}

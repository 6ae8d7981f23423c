/*
 * Holds the doctor shown with an order and derives an instant-messaging identifier, a full
 * head-image address and a title line from the raw fields.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

public class DoctorInfo extends BaseVo {
    public String idDoctorAccount;  //医生账户ID
    public String nmDoctor;     //医生名字
    public String nmTitle;  //医生职称
    public String nmOrg;  //医院名称
    public String nmDept;  //科室名字
    public String imgDoctor; //imgDoctor文件路径
    public String IMG_SPECIAL;
    public String gxyDoctorId;  //血压系统医生Id
    public String nmDeptSecond;  //医生二级科室

    /**
     * The switch tests the literal "RELEASE", so the result is always "D_PRO_" followed by
     * idDoctorAccount, for example "D_PRO_42" for account 42.
     */
    public String getImIdentifier() {

        // 当前构建环境为 RELEASE
        switch ("RELEASE") {
            case "DEV":
                return "D_FAT_" + idDoctorAccount;
            case "TEST":
                return "D_UAT_" + idDoctorAccount;
            case "PRE":
                return "D_PRO_" + idDoctorAccount;
            case "RELEASE":
                return "D_PRO_" + idDoctorAccount;
            default:
                return "";
        }
    }

    /**
     * Empty imgDoctor gives null; a value containing "http" is taken as a full address and
     * returned as is, and any other value is appended to the fixed mobile doctor-image base
     * address.
     */
    public String getExpertsHead() {
        if(NullUtils.isEmpty(imgDoctor)){
            return null;
        }
        if(imgDoctor.contains("http")){
            return imgDoctor;
        }
        return new StringBuffer("https://files.example/doctor/mobile/").append(imgDoctor).toString();
    }

    @Deprecated
    public String getDocHead(){
        if(NullUtils.isEmpty(imgDoctor)){
            return null;
        }
        if(imgDoctor.contains("http")){
            return imgDoctor;
        }
        return new StringBuffer("https://files.example/doctor/mobile/").append(imgDoctor).toString();
    }

    /**
     * Joins the title and the second-level department, each passed through NullUtils.notNull, so
     * "A" and "B" give "A | B".
     */
    public String getLevel() {

        StringBuffer StringBuffer = new StringBuffer(NullUtils.notNull(nmTitle)).append(" | ").append(NullUtils.notNull(nmDeptSecond));

        return StringBuffer.toString();
    }

}

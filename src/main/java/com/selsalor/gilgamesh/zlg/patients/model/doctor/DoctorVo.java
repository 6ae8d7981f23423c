/*
 * Doctor profile whose helpers build display text for the specialty and level lines and resolve
 * the head image address from imgDoctor.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.utils.NullUtils;

public class DoctorVo extends DoctorImgService {

    public String idEmp;             //专家id
    public String idDoctorAccount;   //账户id
    public String nmEmp;             //姓名
    public String nmDept;            //科室
    public String nmDeptSecond;      //科室二级
    public String imgDoctor;         //头像url
    public String specSkl;           //专长/擅长
    public String nmTitle;           //职称
    public String nmOrg;             //机构

    /**
     * Uses the second-level department, not nmDept: title 主任 and department X give "主任 | X", with
     * missing parts passed through NullUtils.notNull.
     */
    public String getLevel() {
        return new StringBuffer(NullUtils.notNull(nmTitle)).append(" | ").append(NullUtils.notNull(nmDeptSecond)).toString();
    }

    public String getMajor() {
        return new StringBuffer("擅长：").append(NullUtils.notNull(specSkl)).toString();
    }

    /**
     * Returns null when imgDoctor is empty. A value containing "http" is used as is; otherwise it
     * is appended to the fixed mobile image base as a relative path.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(imgDoctor)) return null;
        if (imgDoctor.contains("http")) {
            return imgDoctor;
        } else {
            return new StringBuffer("https://clinic.example/doctor/mobile/").append(imgDoctor).toString();
        }
    }
}

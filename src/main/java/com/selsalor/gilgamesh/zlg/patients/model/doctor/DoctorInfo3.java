/*
 * Doctor summary whose display helpers build the specialty line, a "title | department" line and
 * the head image address from avator.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.utils.NullUtils;

public class DoctorInfo3 extends DoctorImgService {

    public String   avator;     //头像
    public String   department; //科室
    public String   expertsImg; //专家个人图片
    public String   hospital;   //所属医院
    public String   id;         //唯一编号
    public String   major;      //擅长
    public String   name;       //姓名
    public String   title;      //职称

    public String getMajor() {
        return new StringBuffer("擅长：").append(NullUtils.notNull(major)).toString();
    }

    public String getLevel() {
        return new StringBuffer(NullUtils.notNull(title)).append(" | ").append(NullUtils.notNull(department)).toString();
    }

    /**
     * Returns null when avator is empty. A value containing "http" anywhere is used unchanged; any
     * other value is treated as a relative path and appended to the fixed mobile image base.
     */
    public String getDocHead() {
        if (NullUtils.isEmpty(avator)) return null;
        if (avator.contains("http")) {
            return avator;
        } else {
            return new StringBuffer("https://clinic.example/doctor/mobile/").append(avator).toString();
        }
    }
}

package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class MemberInfo extends BaseVo {

    public String idNo;
    public String mobile;
    public String memberName;
    public String memberCode;
    public String sex;
    public String birthday;
    public int age;


    /**
     * Only "1" maps to 男; null and every other value map to 女, and getBaseInfo relies on this.
     */
    public String getSex(){return "1".equals(sex)?"男":"女";}

    public String getBaseInfo(){
        return  new StringBuffer().append(memberName).append("，").append(getSex()).append("，").append(age).append("岁").toString();
    }

}

/*
 * Order detail payload built by ConsultOrder.getOrderSubVo, holding the patient, service and
 * department identifiers and the complaint, with the fuller medical history nested in vcContents.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class OrderSub extends BaseVo {
    public String        nmPat;                //就诊患者姓名
    public String        cdSex;                //就诊患者性别
    public String        bod;                 //就诊患者生日
    public String        noSp;                //服务商品编号
    public String        noDp;                //服务机构编号
    public String        idHomeMember;        //就诊人id家庭成员id
    public String        descOrSub;           //主诉
    public String        idGxyMedicaldesc;     //病例id
    public MedicalHistory vcContents;          //具体详情
}

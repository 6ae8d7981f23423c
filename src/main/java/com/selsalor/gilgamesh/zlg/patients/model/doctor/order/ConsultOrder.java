/*
 * Consultation form data collected before an order is submitted. getOrderSubVo turns it into the
 * OrderSub payload with a nested MedicalHistory, mixing this form's fields with the logged-in
 * patient's profile.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.model.account.PatientInfo;

import java.util.List;

/**
 订单提交前订单数据
 */
public class ConsultOrder extends BaseVo {
    /**患者姓名*/
    public String nmPat;
    /**性别*/
    public String cdSex;
    /**生日时间戳*/
    public String bod;
    /**服务id*/
    public String noSp;
    /**科室id*/
    public String noDp;
    /**就诊人家庭成员关系id*/
    public String idHomeMember;
    /**病例id*/
    public String idGxyMedicaldesc;
    /**描述或主诉*/
    public String descOrSub;
    /**是否就诊过*/
    public int    isMeded;
    /**疾病描述*/
    public String medDiag;
    /**上次就诊时间*/
    public String lastMedDate;
    /**近期血压*/
    public String recentBp;

    /**
     * Copies the order fields into a new OrderSub and nests a MedicalHistory in vcContents. Phone,
     * certificate number and age come from BaseApplication.patientInfo, which must be set before
     * this call; the patient's name and sex come from this form.
     */
    public OrderSub getOrderSubVo(List<String> picurl) {
        OrderSub orderSub = new OrderSub();
        orderSub.noSp = noSp;
        orderSub.noDp = noDp;
        orderSub.cdSex = cdSex;
        orderSub.bod = bod;
        orderSub.nmPat = nmPat;
        orderSub.idGxyMedicaldesc = idGxyMedicaldesc;
        orderSub.idHomeMember = idHomeMember;
        orderSub.descOrSub = descOrSub;
        MedicalHistory mh = new MedicalHistory();   //慢病
        PatientInfo info = BaseApplication.patientInfo;
        mh.picurl = picurl;
        mh.medDiag = medDiag;
        mh.phoneNO = info.phoneRg;
        mh.isMeded = isMeded;
        mh.patientName = nmPat;
        mh.idCard = info.idCert;
        mh.patientSex = cdSex;
        mh.patientAge = info.age;
        mh.lastMedDate = lastMedDate;
        // descOrSub fills both the order's complaint and the history's description.
        mh.medicalDesc = descOrSub;
        orderSub.vcContents = mh;
        return orderSub;
    }
}

/*
 * Holds one member's vital-sign record and turns its raw coded fields into display strings; the
 * vcContent JSON is parsed on demand into a MedicalHistory, and getMaskPhoneNO reads through that
 * parse, so every call re-parses the text.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.MedicalHistory;

public class VitalSigns extends BaseVo {
    public String idHomeMember;
    public String nmPat;
    public String age;
    public String phoneNO;
    public String cdSex;
    public String bod;
    public String noSp;
    public String noDp;
    public String vcContent;
    public Object idGxyMedicaldesc;
    public String idOrder;
    public String idOrderSub;
    public String descOrSub;

    public long dtmCrt;
    public long dtmEdt;
    public String idUsrCrt;
    public Object idUsrEdt;
    public Object verNo;
    public String fgDel;
    public String fgDis;

    /**
     * Joins noSp and noDp with a slash: "120" and "80" give "120/80", a missing noSp with "80"
     * gives "/80", and both missing give an empty string.
     */
    public String getBlood() {
        if (NullUtils.isEmpty(noSp) && NullUtils.isEmpty(noDp)) {
            return "";
        }
        if (NullUtils.isEmpty(noSp) && !NullUtils.isEmpty(noDp)) {
            return new StringBuffer("/").append(noDp).toString();
        }
        return new StringBuffer(noSp).append("/").append(noDp).toString();
    }

    /**
     * Returns null for empty text; otherwise Gson builds a new MedicalHistory on each call, and
     * malformed JSON throws Gson's JsonSyntaxException to the caller.
     */
    public MedicalHistory getVcContents() {
        if (TextUtils.isEmpty(vcContent)) return null;
        return new Gson().fromJson(vcContent, MedicalHistory.class);
    }

    public String getCdSex() {
        if ("1".equals(cdSex)) {
            return "男";
        } else if ("2".equals(cdSex)) {
            return "女";
        }
        return "";
    }

    public String getAge() {
        if (TextUtils.isEmpty(age)) {
            return "";
        }
        return age + "岁";
    }

    public String getMaskPhoneNO() {
        MedicalHistory vcContents = getVcContents();
        if (vcContents != null) {
            return vcContents.getMaskPhoneNO();
        }
        return "";
    }


}

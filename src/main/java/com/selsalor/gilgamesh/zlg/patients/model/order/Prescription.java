/*
 * Prescription record from a hospital visit: codes and names for the hospital, department and
 * doctor, plus visit and diagnosis text. Only prescripDate has a getter, which formats its epoch
 * milliseconds as yyyy-MM-dd HH:mm or returns an empty string when null.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;

public class Prescription extends BaseVo {

    public String hospitalCode;
    public String hospitalName;
    public String medicDeptCode;
    public String medicDeptName;
    public String doctorCode;
    public String doctorName;
    public String outpNo;
    public String visitDate;
    public String hisPrescripCode;
    public Long prescripDate;
    public String diagnostic;
    public String complaint;
    public String symptomDesc;

    public String getPrescripDate() {
        if (prescripDate == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(prescripDate), "yyyy-MM-dd HH:mm");
    }
}

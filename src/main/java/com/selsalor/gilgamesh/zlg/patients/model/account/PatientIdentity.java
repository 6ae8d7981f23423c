/*
 * Carries a patient name and certificate number pair and has no behaviour.
 */
package com.selsalor.gilgamesh.zlg.patients.model.account;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class PatientIdentity extends BaseVo {
    public String nmPatient;
    public String idCert;
}

/*
 * Describes one prescribed drug line and joins its fields into quantity text and usage text.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class DrugDosage extends BaseVo {
    public String productGName;//	string
    public String model;//	string
    public String num;//	string
    public String unit;//	string
    public String dosage;//	string
    public String dosageFormName;//	string
    public String ylStandradCode;//	string
    public String frequency;//	string

    public String getDrugNum() {
        // No separator is added, so num "10" with unit "mg" gives "10mg"; a null part prints as
        // "null".
        return new StringBuffer().append(num).append(unit).toString();
    }

    public String usageDosage() {
        return new StringBuffer().append(dosage).append(",").append(frequency).toString();
    }
}

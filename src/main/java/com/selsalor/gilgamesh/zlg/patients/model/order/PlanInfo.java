/*
 * Plan totals stored as Float, with getters that format the drug, plan and freight amounts through
 * StringUtils.addSymbolAndShowMoney. deadTime, is_recommend and orderNum have no formatting
 * getter.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.StringUtils;

public class PlanInfo extends BaseVo {

    public String planID;
    public Float drugAmt;
    public Float freightAmt;
    public Float planAmt;
    public String is_recommend;
    public String deadTime;
    public int orderNum;

    public String getDrugAmt() {
        return StringUtils.addSymbolAndShowMoney(drugAmt);
    }

    public String getPlanAmt() {
        return StringUtils.addSymbolAndShowMoney(planAmt);
    }

    public String getFreightAmt() {
        return StringUtils.addSymbolAndShowMoney(freightAmt);
    }

}

/*
 * Holds the charge and its state for a consultation, and exposes the charge as text with a
 * currency suffix.
 */
package com.selsalor.gilgamesh.zlg.patients.model.consult;

import com.selsalor.gilgamesh.master.model.BaseVo;

/**
 * <p>用于显示付费信息的Vo实体</p>
 */
public class ConsultCost extends BaseVo {

    public String cost;
    public String state;

    /**
     * Returns "" for a null cost; otherwise it appends 元 to the raw text without any number
     * formatting, so "50" becomes "50元".
     */
    public String getCost() {
        if (null == cost) {
            return "";
        } else {
            return new StringBuffer(cost).append("元").toString();
        }
    }
}

/*
 * Holds an order's goods, freight and total amounts as unparsed strings.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class OrderAmount extends BaseVo {
    public String goodsAmt;
    public String freightAmt;
    public String totalAmt;
}

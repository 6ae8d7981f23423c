/*
 * One purchased item; getName and getNoMoney build its list label and its quantity-and-price line.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

public class GoodsItem extends BaseVo {
   public String drugID;
   public String drugGName;
   public String drugName;
   public String producerName;
   public String model;
   public String salePrice;
   public String qty;
   public String subtotal;
   public String authorizeNo;

   public String getName() {
      return new StringBuffer().append(drugGName).append("  ").append(drugName).append(model).toString();
   }

   public String getNoMoney() {
      // qty is parsed as a float and cast to int, which truncates, so "3.0" gives "x3"; a null or
      // non-numeric subtotal makes Float.parseFloat throw.
      return new StringBuffer("x").append((int) Float.parseFloat(NullUtils.notNull(qty, "1"))).append("  ").append(StringUtils.addSymbolAndShowMoney(Float.parseFloat(subtotal))).toString();
   }
}

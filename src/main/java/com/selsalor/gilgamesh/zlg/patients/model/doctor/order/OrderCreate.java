/*
 * Order creation payload filled by CreatePayVo.getOrderCreateVo; the payment type defaults to "1"
 * because that method never sets it.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.GoodsInfo;

import java.util.List;

public class OrderCreate extends BaseVo {
    public String          cdTypePay = "1";   //支付方式
    public String          svSetStatus;
    public List<GoodsInfo> goods;      //商品
    public OrderSub        orderSub;    //订单vo
    public List<String>    picurl;
}

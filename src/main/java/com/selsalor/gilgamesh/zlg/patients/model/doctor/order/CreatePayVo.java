/*
 * Payment-step input that getOrderCreateVo turns into an OrderCreate, converting each goods entry
 * and the nested consultation order.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 支付创建参数
 */
public class CreatePayVo extends BaseVo {
    public String          docId;
    public String          docName;
    public String          idDoctorAccount;
    public String          cdTypePay; //支付方式
    public String          svSetStatus; //1:订阅服务 2:不订阅服务
    public List<GoodsVo>   goods; //商品
    public ConsultOrder    orderSub;
    public List<String>    picurl;

    /**
     * Result goods stay null when goods is null; otherwise each GoodsVo is converted in order.
     * orderSub must be non-null, and the same picurl list goes to both the order and its medical
     * history. cdTypePay is not copied, so the result keeps OrderCreate's default "1".
     */
    public OrderCreate getOrderCreateVo() {
        OrderCreate orderCreate = new OrderCreate();
        orderCreate.picurl = picurl;
        List<GoodsInfo> goodses = null;
        if (goods != null) {
            goodses = new ArrayList<>();
            for (GoodsVo vo : goods) {
                goodses.add(vo.getOrderGoodsVo());
            }
        }
        orderCreate.svSetStatus = svSetStatus;
        orderCreate.goods = goodses;
        orderCreate.orderSub = orderSub.getOrderSubVo(picurl);
        return orderCreate;
    }
}

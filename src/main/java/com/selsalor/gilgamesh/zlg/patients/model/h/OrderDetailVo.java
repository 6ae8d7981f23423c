/*
 * Gathers every part of one order's detail view: main record, items, payment, doctor, refund and
 * delivery.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class OrderDetailVo extends BaseVo{
    public OrderInfo orderInfo;//订单主表
    public List<GoodsInfo> goodsInfo;//订单项目表
    public PayInfo payInfo;//支付信息
    public DoctorInfo doctorInfos;///医生信息
    public RefundInfo refundInfo;//退款信息
    public Delivery orderDelever;//配送信息
    public String canTK;//退款标识
    public String fgAccepted;



    /**
     * Refund is allowed only when canTK equals "2".
     */
    public boolean isCanTk() {
        return  "2".equals(canTK);
    }
}

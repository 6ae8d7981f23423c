/*
 * Ties a plan to its orders; isCheck is a mutable selection flag that starts false.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class OrderGroup extends BaseVo {

    public PlanInfo planInfo;

    /*
    订单及商品信息
    */
    public List<OrderDetail> orderList;

    public boolean isCheck=false;
}

/*
 * Groups one order's transport, pharmacy, goods list and amount objects into a single nested
 * record.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class OrderDetail extends BaseVo {

    public TransportInfo transportInfo;
    public DrugstoreInfo drugstoreInfo;
    public List<GoodsItem> goodsInfo;
    public OrderAmount orderInfo;
}

/*
 * Goods line in a consultation order, with display helpers and a conversion to the GoodsInfo
 * payload used by CreatePayVo.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.zlg.patients.model.h.GoodsInfo;

/**
 商品
 */
public class GoodsVo extends BaseVo {
    public String idService;     //服务id
    public String noGoods;       //商品编号
    public String cdTypeGoods;   //商品类型编号
    public Float price;         //价格
    public String rateDiscount;  // 折扣率,
    public String idSvRights;    // 卡券id,

    /**
     * Both branches return the same text, so every goods type is titled 图文咨询.
     */
    public String getTitle() {
        if ("1".equals(cdTypeGoods)) {
            return "图文咨询";
        } else {
            return "图文咨询";
        }
    }

    /**
     * Puts ¥ before the price formatted by StringUtils.showMoney.
     */
    public String getTotalPrice() {
        return new StringBuffer("¥").append(StringUtils.showMoney(price)).toString();
    }

    /**
     * Unit and total price are both set from price; the other fields are copied unchanged.
     */
    public GoodsInfo getOrderGoodsVo() {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.idService = idService;
        goodsInfo.noGoods = noGoods;
        goodsInfo.cdTypeGoods = cdTypeGoods;
        goodsInfo.totalPrice = price;
        goodsInfo.uintPrice = price;
        goodsInfo.rateDiscount = rateDiscount;
        goodsInfo.idSvRights = idSvRights;
        return goodsInfo;
    }
}

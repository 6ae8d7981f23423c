/*
 * Describes one purchased item of an order; its cdTypeGoods code picks the consult kind, and
 * Order.getPayState reads the first item's type and call predicates to choose an action label.
 * Prices and the creation time are formatted for display through shared utilities.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.zlg.patients.model.service.ServiceDetail;

import java.util.Date;

public class GoodsInfo extends BaseVo {


    public String idOrderGoods; //订单项目主键
    public String noGoods; //商品编号
    public String idService; //服务主键
    public String descOrderGoods; //描述说明
    public String cdUint; //计量单位
    public String cdTypeGoods; //商品类型：1:图文2：电话3：会诊4：爱心推荐
    public String rateDiscount; //折扣率
    public Float totalPrice;  //服务总价
    public Float uintPrice;    //单价
    public String fgDel;
    public String fgDis;
    public String fgEvaluated; //1：已评价
    public String callTime; //通话时长，商品是电话时才有值，"0"或空表示未通话
    public String idOrder;     //主订单ID
    public Long dtmOr;
    public Long dtmCrt;//创建时间
    public Long dtmEdt;//更新时间
    public String  idUsrCrt;//创建人ID
    public String idUsrEdt; //更新人ID
    public ServiceDetail snapshotVO;
    public String verNo;
    public String idSvRights;

    /**
     * True only when callTime is non-empty and not "0": "35" gives true, while "0" or an empty
     * string give false.
     */
    public boolean isCallTel() {
        return !"0".equals(callTime) && !NullUtils.isEmpty(callTime);
    }
    public boolean isEvaluate() {
        return "1".equals(fgEvaluated);
    }

    /**
     * dtmCrt is epoch milliseconds; null gives an empty string, otherwise it is formatted as
     * yyyy-MM-dd HH:mm.
     */
    public String getDtmCrt() {
        if (dtmCrt == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmCrt), "yyyy-MM-dd HH:mm");
    }
    public String getTotalPrice() {
        return StringUtils.addSymbolAndShowMoney(totalPrice);
    }

    public String getUintPrice() {
        return StringUtils.addSymbolAndShowMoney(uintPrice);
    }
    /**
     * cdTypeGoods must not be null for this switch; codes "1" to "4" give the four consult labels
     * and any other code an empty string.
     */
    public String getGoodsName() {
        switch (cdTypeGoods) {
            case "1":
                return "图文咨询";
            case "2":
                return "电话咨询";
            case "3":
                return "远程会诊";
            case "4":
                return "爱心推荐";
            default:
                return "";
        }
    }

    /**
     * Each of these four predicates tests one cdTypeGoods code, "1" to "4" in order.
     */
    public boolean isTw(){
        return "1".equals(cdTypeGoods);
    }
   public boolean isDh(){
        return "2".equals(cdTypeGoods);
   }

    public boolean isHz() {
        return "3".equals(cdTypeGoods);
    }

    public boolean isAxtj() {
        return "4".equals(cdTypeGoods);
    }

}

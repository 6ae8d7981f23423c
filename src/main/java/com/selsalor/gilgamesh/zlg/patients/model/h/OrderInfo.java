/*
 * Holds the main record of an order's detail view and converts its status code, payment type, fee
 * and order time into display text and status predicates.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class OrderInfo extends BaseVo {
    public Long dtmOr; //下单时间
    public String dtmEdt;
    public String noOrder;  //订单号
    public String cdTypePay; //支付方式(wxPay：微信支付)
    public String orStatus; //订单状态String 1 待付款2 付款中3 已付款4  付款失败5  已完成6 已取消7  退款中8  已退款 9  退款失败
    public String fgDel;
    public String fgDis;
    public String fgEvaluated;   //0：未评论 1：已评论
    public String idUsr; //用户id
    public String idUsrCrt;
    public String idUsrEdt;
    public Long dtmCrt;//创建时间
    public Float totalFee;
    public String orDiscountRate;
    public String orDiscountPrice;
    public String verNo;
    public String idOrder;
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    public boolean isWxPay() {
       return "wxPay".equals(cdTypePay);
    }

    /**
     * Formats dtmOr, not dtmCrt, as yyyy-MM-dd HH:mm; a null dtmOr gives an empty string.
     */
    public String getDtmCrt() {
        if (dtmOr == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmOr), "yyyy-MM-dd HH:mm");
    }

    /**
     * A null cdTypePay is mapped to an empty string first so the switch cannot throw; only "wxPay"
     * has a label.
     */
    public String getTypePay() {
        switch (cdTypePay == null ? "" : cdTypePay) {
            case "wxPay":
                return "微信";
            default:
                return "";
        }
    }

    /**
     * True for every status except "2", including null or unknown codes.
     */
    public boolean isCanCancel() {
        return !"2".equals(orStatus);
    }

    /**
     * totalFee is unboxed, so it must not be null; only an exact 0.0f matches, so 0.001f gives
     * false.
     */
    public boolean isZero() {
        return 0.00f ==totalFee;
    }

    public String getTotalPrice() {
        return StringUtils.addSymbolAndShowMoney(totalFee);
    }

    public boolean isEvaluate() {
        return "1".equals(fgEvaluated);
    }
    public boolean isWaitPay() {
        return "1".equals(orStatus) || "2".equals(orStatus) || "4".equals(orStatus);
    }

    public boolean isYetPay() {
        return "3".equals(orStatus);
    }

    public boolean isRefund() {
        return "8".equals(orStatus);
    }
    /**
     * Only code "5" counts here, the same test as isComplete.
     */
    public boolean isBuyAgain() {
        return "5".equals(orStatus);
    }
    public boolean isCancelPay() {
        return "6".equals(orStatus) || "7".equals(orStatus) || "9".equals(orStatus);
    }
    public boolean isComplete() {
        return "5".equals(orStatus);
    }
    /**
     * orStatus must not be null; codes "1", "2" and "4" all map to the awaiting-payment label, and
     * unknown codes give an empty string.
     */
    public String getPayState() {
        switch (orStatus) {
            case "1":
                return "待付款";
            case "2":
                return "待付款";
            case "3":
                return "已付款";
            case "4":
                return "待付款";
            case "5":
                return "已完成";
            case "6":
                return "已取消";
            case "7":
                return "退款中";
            case "8":
                return "已退款";
            case "9":
                return "退款失败";
            default:
                return "";
        }
    }
}

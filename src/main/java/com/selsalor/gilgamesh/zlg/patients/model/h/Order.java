/*
 * Represents one row of the order list, with the doctor and purchased items attached. Predicates
 * group the nine orStatus codes into display buckets, getPayState chooses an action-button label
 * from the status and the first goods item, and getStates pairs a color resource with a status
 * label. Each instance keeps its own DecimalFormat for the fee.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import android.support.v4.util.Pair;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.zlg.patients.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class Order extends BaseVo {
    public String idOrder; //订单主键
    public String noOrder; // 订单编号
    public String fgEvaluated; //是否评论
    public String idService;
    public String orStatus; //订单状态 1 待付款2 付款中3 已付款4  付款失败5  已完成6 已取消7  退款中8  已退款 9  退款失败
    public Long dtmOr;
    public Float totalFee;

    public DoctorInfo doctorInfos;
    public List<GoodsInfo> goodInfos;
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    public boolean isEvaluate(){
        return "1".equals(fgEvaluated);
    }
    /**
     * totalFee must be set, since DecimalFormat rejects null; the pattern keeps two decimals
     * without grouping, so 5.5 gives "￥5.50" and 1234.5 gives "￥1234.50".
     */
    public String getTotalFee() {
        return new StringBuffer("￥").append(fnum.format(totalFee)).toString();
    }

    public String getDtmOr() {
        if (dtmOr == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmOr), "yyyy-MM-dd HH:mm");
    }

    public boolean isWaitPay() {
        return "1".equals(orStatus) || "2".equals(orStatus) || "4".equals(orStatus);
    }

    public boolean isYetPay() {
        return "3".equals(orStatus);
    }

    public boolean isCancelPay() {
        return "6".equals(orStatus)||"7".equals(orStatus)||"9".equals(orStatus);
    }

    public boolean isComplete() {
        return "5".equals(orStatus);
    }
    public boolean isRefund() {
        return "8".equals(orStatus);
    }

    /**
     * Unlike OrderInfo.isBuyAgain, cancelled orders (code "6") also count here.
     */
    public boolean isBuyAgain() {
        return "5".equals(orStatus)||"6".equals(orStatus);
    }

    /**
     * orStatus must not be null, and for codes "3", "5" and "6" goodInfos must hold at least one
     * item because only its first element is read.
     */
    public String getPayState() {
        switch (orStatus) {
            case "1":
                return "去支付";
            case "2":
                return "";
            case "3":
                // A paid phone consult whose call has taken place offers the confirm-completion
                // label, e.g. first item type "2" with callTime "35".
                return goodInfos.get(0).isDh()&&goodInfos.get(0).isCallTel()?"确认完成服务":"";
            case "4":
                return "去支付";
            case "5":
                // Completed orders offer buy-again unless the first item is type "3".
                return goodInfos.get(0).isHz()?"":"再次购买";
            case "6":
                //取消并且是图文或电话 显示再次购买
                return goodInfos.get(0).isDh()||goodInfos.get(0).isTw()?"再次购买":"";
            case "7":
                return "";
            case "8":
                return "";
            case "9":
                return "";
            default:
                return "";
        }
    }

    /**
     * Only code "1" uses the orange color; every other code, including unknown ones that get the
     * error label, uses word_33.
     */
    public Pair<Integer, String> getStates() {
        switch (orStatus) {
            case "1":
                return new Pair<>(R.color.orange, "待付款");
            case "2":
                return new Pair<>(R.color.word_33, "付款中");
            case "3":
                return new Pair<>(R.color.word_33, "已付款");
            case "4":
                return new Pair<>(R.color.word_33, "付款失败");
            case "5":
                return new Pair<>(R.color.word_33, "已完成");
            case "6":
                return new Pair<>(R.color.word_33, "已取消");
            case "7":
                return new Pair<>(R.color.word_33, "退款中");
            case "8":
                return new Pair<>(R.color.word_33, "已退款");
            case "9":
                return new Pair<>(R.color.word_33, "退款失败");
            default:
                return new Pair<>(R.color.word_33, "错误");
        }
    }

}

/*
 * Order header that keeps raw status and payment codes and turns them into booleans and display
 * strings. orStatus drives three separate checks, isWaitPay, isDelivery and isComplete. An empty
 * status makes both isWaitPay and isComplete true and isDelivery false, so callers that test more
 * than one should mind the order.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;

import java.util.Date;

public class Order extends BaseVo {

    public String idOrder;
    public String noOrder;
    public Float totalFee;           //总金额
    public String cdTypePay;         //支付方式
    public String orStatus;
    public String orDiscountRate;       //折扣率
    public String orDiscountPrice;      //折扣金额

    public String fgDel;               //标志(删除0|1)
    public Long dtmCrt;                 //创建时间
    public String idUsrCrt;            //创建人
    public Long dtmEdt;                 //修改时间
    public String idUsrEdt;            //修改人
    public Long dtmOr;                  //下单时间
    public String fgDis;

    public String idUsr;

    //待付款：[1]、[2]、[4]
    public boolean isWaitPay() {
        if (NullUtils.isEmpty(orStatus))
            return true;

        // The switch compares with String.equals, so only the exact codes "1", "2" and "4" count
        // as pending payment; any other status is not pending.
        switch (orStatus) {
            case "1":
            case "2":
            case "4":
                return true;
        }
        return false;
    }

    public boolean isDelivery(){
        if(NullUtils.isEmpty(orStatus))
            return false;
        switch (orStatus){
            case "3":
                return true;
        }
        return false;
    }

    public boolean isComplete(){
        if(NullUtils.isEmpty(orStatus))
            return true;

        switch (orStatus){
            case "5":
                return true;
        }
        return false;
    }

    public String getTotalFee(){
        return  StringUtils.addSymbolAndShowMoney(totalFee);
    }

    public String getCdTypePay(){
        if(NullUtils.isEmpty(cdTypePay)){
            return "";
        }
        // Only "wxPay" maps to 微信支付; every other non-empty code is shown as 支付宝支付.
        return "wxPay".equals(cdTypePay)?"微信支付":"支付宝支付";
    }

    public String getDtmCrt() {
        if (dtmCrt == null) {
            return "";
        }
        // dtmCrt is epoch milliseconds formatted as yyyy-MM-dd HH:mm; null gives an empty string.
        return DateUtils.formatDateByFormat(new Date(dtmCrt), "yyyy-MM-dd HH:mm");
    }

}

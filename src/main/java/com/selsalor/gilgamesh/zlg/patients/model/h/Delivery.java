/*
 * Carries one order's shipping record, with getters that turn the send timestamp and the numeric
 * delivery state into display text.
 */
package com.selsalor.gilgamesh.zlg.patients.model.h;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;

/**
  * desc    : 配送信息
  */
public class Delivery extends BaseVo {
    public String idLog;
    public String nmLog;
    public Object cdLog;//快递公司编码
    public String noLog;   //物流单号
    public Object infoLog;  //物流详情
    public Long dtmSend; //发货时间
    public Object dtmTake; //签收时间
    public Object dtmCrt;

    public Object postcode; //邮编
    public String addrUsr;   //地址   省市区详细地址
    public String nmUsr; //姓名
    public Object telUsr; //电话
    public String phoneUsr; //手机
    public Object idUsrCrt; //创建人
    public Object idUsrEdt; //更新人
    public Object dtmEdt; //更新时间
    public String idOrder;//订单信息主键
    public Object verNo; //版本号
    public Object fgDel; //是否删除
    public Object fgDis; //是否停用
    public Object fee;

    public String stateDelever;  //配送状态 "0":"未发货","1":"已发货","2":"已签收","3":"已收货"
    public String typeDelever; //配送类型
    public String remark; //备注
    /**
     * True only when stateDelever is "0", the not-yet-shipped state listed in the field comment
     * above.
     */
    public boolean isSendGoods() {
        return "0".equals(stateDelever);
    }

    /**
     * dtmSend is epoch milliseconds; null gives an empty string, otherwise it is formatted as
     * yyyy-MM-dd HH:mm.
     */
    public String getDtmSend() {
        if (dtmSend == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmSend), "yyyy-MM-dd HH:mm");
    }

    /**
     * stateDelever must not be null, since a switch on a null String throws NullPointerException;
     * codes outside "0" to "3" give an empty string.
     */
    public String getStateDelever() {
        switch (stateDelever) {
            case "0":
                return "未发货";
            case "1":
                return "已发货";
            case "2":
                return "已签收";
            case "3":
                return "已收货";
            default:
                return "";
        }
    }

}

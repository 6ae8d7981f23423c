/*
 * Carries shipping and tracking details for an order, with two derived views: isDelever for the
 * tracking state and getDtmSend for a formatted send time.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;

import java.util.Date;

public class DeliveryInfo extends BaseVo {

    public String idLog;
    public String noLog;
    public String nmLog;
    public String cdLog;
    public String infoLog;
    public String postcode;
    public String fgCoord;
    public String dcLng;
    public String dcLat;
    public Long dtmSend;
    public String remark;
    public String stateDelever;

    public String idOrder;        //订单号

    public String nmUsr;         //接收人姓名
    public String phoneUsr;      //接收人手机号
    public String telUsr;        //接收人固定电话
    public String addrUsr;        //接收人地址

    public String fee;            //运费

    //[1]物流跟踪中[0]无物流信息
    public boolean isDelever() {
        // Any value other than "0", including null, reports tracking as active.
        return !"0".equals(stateDelever);
    }

    public String getAddrUsr() {
        return addrUsr;
    }

    public String getDtmSend() {
        // dtmSend is read as epoch milliseconds through new Date(long) and formatted as yyyy-MM-dd
        // HH:mm; a null value yields an empty string.
        if (dtmSend == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(dtmSend), "yyyy-MM-dd HH:mm");
    }
}

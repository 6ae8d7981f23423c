/*
 * Holds one pushed message, whose body is JSON that getBusinessMsgVo decodes into a
 * BusinessMessageVo on every call; getTitle reads through that decode, and the predicates classify
 * the message by substrings of busMsgType.
 */
package com.selsalor.gilgamesh.zlg.patients.model.message;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.DateUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.Date;

public class MessageVo extends BaseVo {


    public String id; //消息ID

    public String contentType; //内容类型

    public String body; //消息内容

    public String msgType; //消息类型

    public String busMsgType; //业务消息类型

    public Long sendTime; //发送时间戳

    public boolean isNews=false;

    /**
     * Passes a null title through NullUtils.notNull when the body is absent or cannot be decoded.
     */
    public String getTitle() {
        BusinessMessageVo businessMessageVo = getBusinessMsgVo();
        return NullUtils.notNull(businessMessageVo == null ? null : businessMessageVo.title);
    }

    public boolean isPressure() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("critical");
    }

    public boolean isYytx() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("yytx");
    }

    public boolean isNet() {
        return !NullUtils.isEmpty(busMsgType) &&  busMsgType.contains("net");
    }

    public boolean isDhzx() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("dhzx");
    }

    /**
     * isAxtj has no counterpart in BusinessMessageVo, and like the other contains tests it can be
     * true alongside them.
     */
    public boolean isAxtj() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("axtj");
    }

    public boolean isGroup() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("qf");
    }

    public boolean isOrder() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("tw");
    }

    /**
     * Decodes body with fastjson and copies this busMsgType into the result so its predicates
     * work; any exception is printed and null is returned, which also covers a body that decodes
     * to null.
     */
    public BusinessMessageVo getBusinessMsgVo() {
        if(this.body==null) return null;
        BusinessMessageVo businessMessageVo = null;
        try {
            businessMessageVo = JSON.parseObject(this.body, BusinessMessageVo.class);
            businessMessageVo.busMsgType=this.busMsgType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessMessageVo;
    }

    public boolean isConsultation() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.startsWith("hz");
    }

    public String getSendTime() {
        if (sendTime == null) {
            return "";
        }
        return DateUtils.formatDateByFormat(new Date(sendTime), "yyyy-MM-dd HH:mm");
    }
}

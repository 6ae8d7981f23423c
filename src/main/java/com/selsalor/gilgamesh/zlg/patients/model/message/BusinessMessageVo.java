/*
 * Holds the business payload decoded from a message body; busMsgType is not part of that payload
 * but is copied in by MessageVo.getBusinessMsgVo, and the predicates classify the message by
 * substrings of it.
 */
package com.selsalor.gilgamesh.zlg.patients.model.message;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

public class BusinessMessageVo extends BaseVo {
    public String title;
    public String content;
    public String id;
    public String detailsFlag; //是否有详情Y/N
    public String param; //详细参数
    public String msgType; //业务消息类型 "sys"：系统消息 "order"：订单消息
    public String ext; //扩展字段

    public String busMsgType;

    public boolean isSysType() {
        if ("sys".equals(msgType)) {
            return true;
        }
        return false;
    }

    public boolean isOrderType() {
        if ("order".equals(msgType)) {
            return true;
        }
        return false;
    }

    /**
     * String.replace is literal, not a regular expression, so each exact "^&*%$" sequence becomes
     * a newline; content must not be null.
     */
    public String getContent() {
        return content.replace("^&*%$", "\n");

    }

    /**
     * These tests use contains, so one busMsgType holding several markers makes several predicates
     * true.
     */
    public boolean isYytx() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("yytx");
    }

    public boolean isNet() {
        return !NullUtils.isEmpty(busMsgType) &&  busMsgType.contains("net");
    }

    public boolean isPressure() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("critical");
    }

    public boolean isDhzx() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("dhzx");
    }

    public boolean isGroup() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("qf");
    }

    public boolean isOrder() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.contains("tw");
    }

    /**
     * Needs detailsFlag "Y" in any case, so "y" also passes, and a non-empty id.
     */
    public boolean isHaveDetail() {
        return "Y".equalsIgnoreCase(detailsFlag) && !NullUtils.isEmpty(id);
    }

    public boolean isConsultation() {
        return !NullUtils.isEmpty(busMsgType) && busMsgType.startsWith("hz");
    }

}

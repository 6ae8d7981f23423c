/*
 * Wraps a message-list reply whose ack field holds JSON text: an array of messages read by
 * getMessageVos, or an object of counts read by getNumber.
 */
package com.selsalor.gilgamesh.zlg.patients.model.message;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListResponse extends BaseVo {

    public String msgId;   //最新一条消息id

    public String status; //消息标记

    public String ack; //内容

    /**
     * ack is first parsed by org.json, which fails with JSONException unless it is an array, then
     * re-serialized and mapped to MessageVo by fastjson; on that exception the result is null.
     */
    public List<MessageVo> getMessageVos() {
        List<MessageVo> messageVos = null;
        try {
            JSONArray jsonArray = new JSONArray(ack);
            String json = jsonArray.toString();
            messageVos = JSON.parseArray(json, MessageVo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageVos;
    }

    /**
     * Empty ack or "[]" give null; otherwise the object's values are read into an unchecked map,
     * and an org.json failure also gives null.
     */
    public Map<String, Integer> getNumber() {
        if (NullUtils.isEmpty(ack)) {
            return null;
        } else if("[]".equals(ack)) {
            return null;
        }

        Map map = null;
        try {
            JSONObject jsonObject = new JSONObject(ack);
            String json = jsonObject.toString();
            map = JSON.parseObject(json, Map.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;

    }



    @Override
    public String toString() {
        return "AllMsgVo{" +
                "msgId='" + msgId + '\'' +
                ", status='" + status + '\'' +
                ", ack='" + ack + '\'' +
                '}';
    }
}

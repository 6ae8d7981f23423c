/*
 * Holds a rating record whose clientSet text carries the full rating structure as JSON.
 */
package com.selsalor.gilgamesh.zlg.patients.model.evaluate;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

/**
 * <p>评价</p>
 */

public class EvaluateResult extends BaseVo
{
    public String tradeNo;
    public String appKey;
    public String clientSet;
    public String notifyUrl;
    public String fgNotify;

    /**
     * Parses clientSet anew on each call, so changes made to a returned EvaluateTotal are not
     * kept; empty text gives null.
     */
    public EvaluateTotal getTotalVo() {
        if (NullUtils.isEmpty(clientSet)) {
            return null;
        }
        return JSON.parseObject(this.clientSet, EvaluateTotal.class);
    }
}

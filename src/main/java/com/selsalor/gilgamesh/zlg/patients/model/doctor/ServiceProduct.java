/*
 * Service offering with a price, a name, a phone consultation count and a shelf flag, plus helpers
 * that format the price for display.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.StringUtils;

public class ServiceProduct extends BaseVo {
    public Float  price;   //价格
    public String nmService; //名称
    /**电话咨询数量*/
    public String salesCountTel;
    /**1上架 2下架*/
    public String fgShelfStatus;

    /**
     * price must be non-null because the comparison unboxes it. Zero shows as 免费; any other value
     * shows as the formatted amount plus 元/次.
     */
    public String getCost() {
        StringBuffer buffer = new StringBuffer("");
        if (0.0f == price) return "免费";
        buffer.append(StringUtils.showMoney(price)).append("元/次");
        return buffer.toString();
    }

    /**
     * Only shelf status "1" counts as listed.
     */
    public boolean isOpen() {
        if ("1".equals(fgShelfStatus)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same zero rule as getCost but formats through addSymbolAndShowMoney with no
     * per-visit suffix.
     */
    public String getPrice() {
        if (0.0f == price) return "免费";
        return StringUtils.addSymbolAndShowMoney(price);
    }
}

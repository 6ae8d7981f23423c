/*
 * Holds a doctor's image-text consultation service and an optional telephone service, and renders
 * their open flags, prices and sales counts for display. Telephone values come from the nested
 * serviceTel, and each telephone getter first checks it for null.
 */
package com.selsalor.gilgamesh.zlg.patients.model.doctor;

import android.text.TextUtils;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.StringUtils;

import java.text.DecimalFormat;

/**
 * <p>图文会诊信息</p>
 */
public class DoctorImgService extends BaseVo {

    public String flagImg;
    public Float priceImg;
    public String salesCountImg;
    public ServiceProduct serviceTel;
    public String idServiceImg;

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public boolean getFlagImg() {
        return "1".equals(flagImg);
    }

    public boolean getFlagTel() {
        if (null == serviceTel) {
            return false;
        } else {
            return serviceTel.isOpen();
        }
    }

    public String getPriceImg() {
        // priceImg must be set here, because comparing it with 0f unboxes it. A non-zero price
        // gets a ¥ sign and two decimals with no grouping, so 12.5f gives "¥12.50".
        if (0f == priceImg) {
            return "免费";
        } else {
            return "¥" + new DecimalFormat("######0.00").format(priceImg);
        }
    }

    public String getSalesCountImg() {
        if (TextUtils.isEmpty(salesCountImg)) {
            return "0";
        }
        return salesCountImg;
    }


    public String getPriceTel() {
        if (null == serviceTel) {
            return "未开通";
        } else {
            // A zero telephone price shows 免费; any other price is formatted by
            // StringUtils.addSymbolAndShowMoney.
            if (0f == serviceTel.price){
                return "免费";
            }
            return StringUtils.addSymbolAndShowMoney(serviceTel.price);
        }
    }


    public String getSalesCountTel() {
        if (null == serviceTel) {
            return "0";
        } else {
            // TextUtils.isEmpty is true for both null and "", and either one shows as "0".
            if (TextUtils.isEmpty(serviceTel.salesCountTel)) {
                return "0";
            } else {
                return serviceTel.salesCountTel;
            }
        }
    }
}

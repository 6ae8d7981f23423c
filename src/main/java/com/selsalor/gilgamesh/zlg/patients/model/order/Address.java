/*
 * Holds one delivery address as public fields and builds display strings from them. getCommunity
 * and getAddress join the region parts with no separator, and StringBuffer writes any null part as
 * the text "null".
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class Address extends BaseVo {

    public String idRegn;
    public String nmProvince;
    public String nmCity;
    public String nmCounty;
    public String community;
    public String address;
    public String nmPern;
    public String phone;
    public String tel;
    public String fgDef;
    public String idAddr;
    public String postcode;
    public String dcLng;
    public String dcLat;

    //是否默认 1-是 0-否
    public boolean isFgDeg(){
        // Only the exact string "1" counts as the default; null or any other value gives false.
        if("1".equals(fgDef))
            return true;
        return false;
    }

    public String getCommunity(){
        return new StringBuffer().append(nmProvince).append(nmCity).append(nmCounty).append(community).toString();
    }

    public String getAddress() {
        return new StringBuffer().append(nmProvince).append(nmCity).append(nmCounty).append(community).append(address).toString();
    }


}

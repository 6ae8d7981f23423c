/*
 * Stores small values in Preferences: a per-user browse-history list serialised as JSON with
 * fastjson, and a global account id. History keys are built from HIS_TAG plus the current user id,
 * so each user keeps a separate list.
 */
package com.selsalor.archer.healthinformation.utils;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.Preferences;
import com.selsalor.archer.healthinformation.LSeaInletnAllocation;

import java.util.List;

/**
 * 描述：本地数据工具类
 */
public class LSeaLocalDataUtils {
    //本地key初始量
    public final static String ACCOUNT_ID = "fate_accountId" ;
    public final static String HIS_TAG = "hisTag" ;


    //得到key的唯一值
    public  static  String  getOnlyKey(){
        // Reads the static user id that is set after the init request; while it is still null,
        // string concatenation turns the history key into "hisTagnull".
        return  LSeaInletnAllocation.baseIdUser;
    }

    //存储浏览记录
    public static void setHisTagData(List<String> his_data) {
        if (his_data != null) {
            // The whole list is written as one JSON array string, replacing any earlier value.
            Preferences.getInstance().setStringData(HIS_TAG+getOnlyKey(), JSON.toJSONString(his_data));
        } else {
            Preferences.getInstance().setStringData(HIS_TAG+getOnlyKey(), null);
        }
    }


    public static void setAccountId(String idAccount) {
        // The account key is not scoped to a user, unlike the history key.
        Preferences.getInstance().setStringData(ACCOUNT_ID,idAccount);
    }

    public static String getAccountId() {
        return Preferences.getInstance().getStringData(ACCOUNT_ID);
    }


    //返回浏览记录
    public static List<String> getHisTagData() {
        return getListFromLocal(HIS_TAG+getOnlyKey(), String.class);
    }


    /**
     * 把本地js串转化为List列表数据
     */
    public static <T> List<T> getListFromLocal(String key, Class<T> clazz) {

        try {
            String string =  Preferences.getInstance().getStringData(key);

            // A missing or empty stored string means there is no list, and null is returned rather
            // than an empty list.
            if (string == null || string.equals("")) {
                return null;
            }
            return JSON.parseArray(string, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}

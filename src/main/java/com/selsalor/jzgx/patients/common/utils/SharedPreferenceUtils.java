/*
 * Wraps two preference stores. The first is the app's default SharedPreferences, reached through a
 * lazily cached static instance and editor; its generic put/get methods write with synchronous
 * commit(). The second is a private named cache file, opened per call with a fresh editor and
 * written with asynchronous apply(). clear() empties only the default store, so values kept in the
 * cache file survive it. Some cache keys depend on the person ID held in the default store. The
 * bound-device list is stored as one JSON map that is read, changed and rewritten as a whole.
 */
package com.selsalor.jzgx.patients.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selsalor.jzgx.patients.common.CommonApplication;
import com.selsalor.jzgx.patients.common.constant.Globe;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SharedPreferenceUtils {

    /**
     * Created on the first getSP() call and reused for the rest of the process.
     */
    private static SharedPreferences settings;
    /**
     * One editor serves every write to the default store. Each put commits at once, so no staged
     * changes are left in it.
     */
    private static SharedPreferences.Editor editor;

    /**
     * 保存boolean值
     */
    public static void putBoolean(String key, boolean value) {
        // commit() writes synchronously on the calling thread and its result is ignored; the other
        // default-store setters do the same.
        getEd().putBoolean(key, value).commit();
    }

    public static SharedPreferences.Editor getEd() {
        if (editor == null) {
            editor = getSP().edit();
        }
        return editor;
    }

    public static SharedPreferences getSP() {
        if (settings == null) {
            // CommonApplication.getInstance() must already return the application before the first
            // call.
            settings = PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance());
        }
        return settings;
    }

    /**
     * 取出boolean值
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }


    /**
     * 保存int值
     */
    public static void putInt(String key, int value) {
        getEd().putInt(key, value).commit();
    }

    /**
     * 取出int值
     */
    public static int getInt(String key, int defValue) {
        return getSP().getInt(key, defValue);
    }


    /**
     * 保存long值
     */
    public static void putLong(String key, long value) {
        getEd().putLong(key, value).commit();
    }

    /**
     * 取出long值
     */
    public static long getLong(String key, long defValue) {
        return getSP().getLong(key, defValue);
    }

    /**
     * 保存String值
     */
    public static void putString(String key, String value) {
        getEd().putString(key, value).commit();
    }

    /**
     * 取出String值
     */
    public static String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    /**
     * 清除缓存
     */
    public static void clear() {
        // Clears only the default store, asynchronously through apply(). Phone number, guide,
        // agreement and other cache-file values are kept.
        getEd().clear().apply();
    }


//======================================================================================================================


    public static String getServicePhone() {
        return getSP().getString("nethisservice_phone", "");
    }

    public static void putServicePhone(String service_phone) {
        getEd().putString("nethisservice_phone", service_phone).commit();
    }

    private static final String CACHE_LONG_TIME_FILE = "jzgx_cache_long_time_file";

    /**
     * Looked up on every call instead of cached; Android returns the same instance for the same
     * file name.
     */
    public static SharedPreferences getCacheSP() {
        return CommonApplication.getInstance().getSharedPreferences(CACHE_LONG_TIME_FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getCacheEditor() {
        // A new editor per call, so each cache setter stages and applies exactly one value.
        return getCacheSP().edit();
    }

    /**
     * 保存用户手机号
     */
    public static void putPhoneNum(String phone) {
        // apply() writes asynchronously, unlike the commit() used for the default store.
        getCacheEditor().putString("nethissp_telphone", phone).apply();
    }

    /**
     * 获取用户手机号
     */
    public static String getPhoneNum() {
        return getCacheSP().getString("nethissp_telphone", "");
    }

    /**
     * 首次安装版本记录
     */
    public static void putIsFist(boolean isFirst) {
        getCacheEditor().putBoolean("nethisguide", isFirst).apply();
    }

    /**
     * 首次安装版本记录
     */
    public static boolean getIsFist() {
        // Returns true when the key has never been written, as on a fresh install.
        return getCacheSP().getBoolean("nethisguide", true);
    }

    /**
     * 保存用户是否同意用户协议
     */
    public static void putAgreementStatus(boolean isFirst) {
        getCacheEditor().putBoolean("nethissp_agreement", isFirst).apply();
    }

    /**
     * 获取用户是否同意用户协议
     */
    public static boolean getAgreementStatus() {
        return getCacheSP().getBoolean("nethissp_agreement", false);
    }

    /**
     * 保存当前医生服务图文服务
     */
    public static void putImgTextServiceDTOVo(String data) {
        // The key is suffixed with the person ID stored under Globe.SP_IDPERN in the default
        // store, so each user has a separate entry. For example, idPern 42 gives
        // nethisimgTextServiceDTOVo42. The getter finds it only while the same ID is stored.
        String idPern = getString(Globe.SP_IDPERN, "");
        getCacheEditor().putString("nethisimgTextServiceDTOVo" + idPern, data).apply();
    }

    /**
     * 获取当前医生服务图文服务
     */
    public static String getImgTextServiceDTOVo() {
        String idPern = getString(Globe.SP_IDPERN, "");
        return getCacheSP().getString("nethisimgTextServiceDTOVo" + idPern, "");
    }

    /**
     * 保存设备绑定信息，idEquipment为空时移除该设备
     */
    public static void putBindingEquipments(String cdEquipment, String idEquipment) {
        // Rewrites the whole map. For example, stored {A=1} with (A, empty) becomes {} and is
        // saved as the JSON {}, while (B, 2) gives {A=1, B=2}.
        HashMap<String, String> bindingEquipments = getBindingEquipments();
        if (TextUtils.isEmpty(idEquipment)) {
            bindingEquipments.remove(cdEquipment);
        } else {
            bindingEquipments.put(cdEquipment, idEquipment);
        }
        String json = GsonUtils.getInstance().toJson(bindingEquipments);
        getCacheEditor().putString("nethisequipmentList", json).apply();
    }

    /**
     * 获取设备绑定信息
     */
    public static HashMap<String, String> getBindingEquipments() {
        HashMap<String, String> equipmentList = null;
        // A missing or empty entry yields an empty map, and a null parse result is replaced too,
        // so callers never receive null.
        String equipmentListString = getCacheSP().getString("nethisequipmentList", "");
        if (!TextUtils.isEmpty(equipmentListString)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            equipmentList = (HashMap<String, String>) GsonUtils.getInstance().formJson(equipmentListString, type);
        }
        if (equipmentList == null) {
            equipmentList = new HashMap<String, String>();
        }
        return equipmentList;
    }

    //============================保存服务包数据===========================
    /**
     * 保存服务包状态
     */
    public static void putServicePackageStatus(boolean isShared) {
        getCacheEditor().putBoolean("sp_ServicePackage", isShared).apply();
    }

    /**
     * 获取服务包状态
     */
    public static boolean getServicePackageStatus() {
        return getCacheSP().getBoolean("sp_ServicePackage", false);
    }
    //============================保存结束=================================

    /**
     * 保存绑定提示状态
     */
    public static void putBindTip(boolean isFirst) {
        getCacheEditor().putBoolean("nethissp_bind_tip", isFirst).apply();
    }

    /**
     * 获取绑定提示状态
     */
    public static boolean getBindTip() {
        return getCacheSP().getBoolean("nethissp_bind_tip", false);
    }

    public static void putIMEI(String imei) {
        getCacheEditor().putString(Globe.SP_IMEI, imei).apply();
    }

    public static String getIMEI() {
        return getCacheSP().getString(Globe.SP_IMEI, "");
    }


}

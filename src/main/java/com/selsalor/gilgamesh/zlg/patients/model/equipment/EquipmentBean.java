/*
 * Holds one device entry as string codes and derives display text and flags from them. The
 * is-methods compare linkTypeSph, typeAddDevice and typePosition against fixed codes. getTitle and
 * getCdSph build labels, and getAddStepDevice turns the stored JSON text into a DeviceInfo list.
 */
package com.selsalor.gilgamesh.zlg.patients.model.equipment;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EquipmentBean extends BaseVo {
    //标识（主键）
    public String idUserSphList;
    //模式（蓝牙设备包含型号）
    public String nmSph;
    //类型
    public String typeSph;
    //连接类型
    public String linkTypeSph;
    //设备类型
    public String typeDevice;
    //签约标识
    public String fgPatient;
    //描述图片
    public String headUrlDevice;
    public Object useStepDevice;
    //添加步骤，JSON 数组
    public String addStepDevice;
    public String desDevice;
    //添加类型
    public String typeAddDevice;
    //设备编号
    public String cdSph;
    //测量位置
    public String nmPosition;
    //是否显示测量位置
    public String typePosition;

    //是否显示测量位置
    public boolean isTypePosition() {
        // True only for "1"; null or any other value gives false.
        return "1".equals(typePosition) ? true : false;
    }

    /**
     * Parses in two steps. org.json's JSONArray requires the text to be a JSON array, throwing
     * JSONException otherwise, and reserializes it. fastjson then maps each element onto
     * DeviceInfo's url and name fields. Empty or malformed text returns null, so callers must
     * check for it.
     */
    public List<DeviceInfo> getAddStepDevice() {
        if (NullUtils.isEmpty(addStepDevice)) {
            return null;
        }
        try {
            return JSON.parseArray(new JSONArray(addStepDevice).toString(), DeviceInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches linkTypeSph code "2"; isSugar matches "3". A null value matches neither.
     */
    public boolean isPressure() {
        return "2".equals(linkTypeSph);
    }

    public boolean isSugar() {
        return "3".equals(linkTypeSph);
    }

    /**
     * True only when typeAddDevice is "1".
     */
    public boolean isNotAutomatic() {
        return "1".equals(typeAddDevice);
    }

    /**
     * A null cdSph is appended as the text null after the label.
     */
    public String getCdSph() {
        return new StringBuffer("设备编号：").append(cdSph).toString();
    }

    /**
     * Adds a position suffix only for "A" or "B". For example, nmSph "M1", typeSph "T" and
     * position "A" give "M1  T(A)", while "0", empty or any other value gives "M1  T".
     */
    public String getTitle() {
        if ("0".equals(nmPosition) || NullUtils.isEmpty(nmPosition)) {
            return new StringBuffer().append(nmSph).append("  ").append(typeSph).toString();
        }

        if ("A".equals(nmPosition) || "B".equals(nmPosition)) {
            return new StringBuffer().append(nmSph).append("  ").append(typeSph).append("(").append(nmPosition).append(")")
                                     .toString();
        }

        return new StringBuffer().append(nmSph).append("  ").append(typeSph).toString();

    }

    @Override
    public String toString() {
        // Debug text listing every field. useStepDevice is printed without quotes because it is a
        // plain Object.
        return "EquipmentVo{" +
                "idUserSphList='" + idUserSphList + '\'' +
                ", nmSph='" + nmSph + '\'' +
                ", typeSph='" + typeSph + '\'' +
                ", linkTypeSph='" + linkTypeSph + '\'' +
                ", typeDevice='" + typeDevice + '\'' +
                ", fgPatient='" + fgPatient + '\'' +
                ", headUrlDevice='" + headUrlDevice + '\'' +
                ", useStepDevice=" + useStepDevice +
                ", addStepDevice='" + addStepDevice + '\'' +
                ", desDevice='" + desDevice + '\'' +
                ", typeAddDevice='" + typeAddDevice + '\'' +
                ", cdSph='" + cdSph + '\'' +
                ", nmPosition='" + nmPosition + '\'' +
                ", typePosition='" + typePosition + '\'' +
                '}';
    }
}

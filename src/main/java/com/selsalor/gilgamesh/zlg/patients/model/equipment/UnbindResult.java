/*
 * Holds a device binding record with its audit fields. It builds the number and title labels and
 * exposes flags decoded from linkTypeSph.
 */
package com.selsalor.gilgamesh.zlg.patients.model.equipment;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class UnbindResult extends BaseVo {
    //标识（主键）
    public String idUserSphList;
    //模式（蓝牙设备包含型号）
    public String nmSph;
    //连接类型
    public String linkTypeSph;
    //类型
    public String typeSph;
    //设备编号
    public String cdSph;
    //启用时间
    public String dtmUserSph;
    //有效状态
    public String fgDel;
    //解绑状态
    public String fgDis;
    //创建人
    public String idUsrCrt;
    //修改人
    public String idUsrEdt;
    //创建时间
    public Long dtmCrt;
    //修改时间
    public Long dtmEdt;
    //版本号
    public String verNo;

    public String getCdSph() {
        return new StringBuffer("设备编号：").append(cdSph).toString();
    }

    public String getTitle() {
        // nmSph must be non-null, because StringBuffer's String constructor throws on null; a null
        // typeSph is appended as null.
        return new StringBuffer(nmSph).append("  ").append(typeSph).toString();
    }

    /**
     * Codes "1", "2" and "3" select the three flags by exact match, so null sets none.
     */
    public boolean isBluetooth() {
        return "1".equals(linkTypeSph);
    }

    public boolean isGprs() {
        return "2".equals(linkTypeSph);
    }

    public boolean isSugar() {
        return "3".equals(linkTypeSph);
    }
}

/*
 * One element of the list parsed from EquipmentBean's step JSON, holding a url and a name.
 */
package com.selsalor.gilgamesh.zlg.patients.model.equipment;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class DeviceInfo extends BaseVo {
    public String url;
    public String name;
}

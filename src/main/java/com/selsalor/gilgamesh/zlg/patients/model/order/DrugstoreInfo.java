/*
 * Plain holder for a pharmacy's phone, name, department id and address, with no logic.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class DrugstoreInfo extends BaseVo {
    public String phone;
    public String storeName;
    public String deptId;
    public String storeAddress;
}

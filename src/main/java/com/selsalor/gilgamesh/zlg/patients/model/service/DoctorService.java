/*
 * A doctor's service with its schedule days and a minimum price.
 */
package com.selsalor.gilgamesh.zlg.patients.model.service;

import com.selsalor.gilgamesh.master.model.BaseVo;

import java.util.List;

public class DoctorService extends BaseVo {

    public String idService;
    public String idDoctor;
    public String isOpen;
    public List<ScheduleDay> serviceInfo;
    public String minPrice;

    //服务是否开启[0]未开启[1]已开启
    public boolean getIsOpen(){
        // Only "1" means open; null or any other value reports closed.
        if("1".equals(isOpen)){
            return true;
        }
        return  false;
    }
}

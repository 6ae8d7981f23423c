/*
 * Fills the inherited equipment list by passing "2" to loadData2. Picking an item may first log a
 * Umeng analytics event, then opens PressBinding2Activity with the chosen item attached as a
 * Serializable extra.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.fragment;

import android.os.Bundle;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.PressBinding2Activity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.base.BaseBloodFragment;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;
import com.umeng.analytics.MobclickAgent;

public class BloodPressureFragment extends BaseBloodFragment {
    @Override
    public void loadData() {
        loadData2("2");
    }

    @Override
    public void onEquipmentSelected(EquipmentBean data) {
        // The event fires only when the item's nmSph contains "脉搏波". Every other item goes
        // straight to the bundle step.
        if (data.nmSph.contains("脉搏波")){
            MobclickAgent.onEvent(getContext(), "hmtc_hzapp_50002");
        }

        Bundle bundle=new Bundle();
        bundle.putSerializable("equipmentVo",data);
        ((BaseActivity)getActivity()).openActivity(PressBinding2Activity.class,bundle);
    }
}

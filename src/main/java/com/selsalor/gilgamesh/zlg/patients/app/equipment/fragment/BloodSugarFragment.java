/*
 * Fills the inherited equipment list by passing "3" to loadData2. Picking an item opens
 * SugarBinding2Activity with no analytics event.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.fragment;

import android.os.Bundle;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.SugarBinding2Activity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.base.BaseBloodFragment;
import com.selsalor.gilgamesh.zlg.patients.model.equipment.EquipmentBean;

public class BloodSugarFragment extends BaseBloodFragment {
    @Override
    public void loadData() {
        loadData2("3");
    }

    @Override
    public void onEquipmentSelected(EquipmentBean data) {
        Bundle bundle=new Bundle();
        // The item travels as a Serializable under the key "equipmentVo", the same key the
        // blood-pressure fragment uses.
        bundle.putSerializable("equipmentVo",data);
        ((BaseActivity)getActivity()).openActivity(SugarBinding2Activity.class,bundle);
    }
}

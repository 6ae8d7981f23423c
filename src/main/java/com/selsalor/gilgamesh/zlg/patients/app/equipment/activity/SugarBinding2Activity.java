package com.selsalor.gilgamesh.zlg.patients.app.equipment.activity;

import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.base.BaseNewBindingActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Binding screen for blood sugar meters. Sugar meters have no cuff positions, so the code is
 * bound as it is, with linkTypeSph 3 (the sugar type of the catalogue).
 */
public class SugarBinding2Activity extends BaseNewBindingActivity {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void submitCode() {
        bindDevice(3);
    }

    /**
     * No bind status to look up: a sugar meter has no slots.
     */
    @Override
    protected void onCodeEntered() {
    }

    @Override
    protected void logicData() {
        super.logicData();
        if (null != equipmentVo.getAddStepDevice()) {
            ImageUtils.img(equipmentVo.getAddStepDevice().get(0).url, figureView, R.mipmap.icon_equipment_null);
        }
    }
}

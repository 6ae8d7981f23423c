/*
 * Hosts one LSeaMainFragment in the fl_terst container, placed while the layout loads. Its other
 * lifecycle hooks are empty.
 */
package com.selsalor.archer.healthinformation.activity;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.archer.healthinformation.R;
import com.selsalor.archer.healthinformation.fragment.LSeaMainFragment;

public class TestActivity extends BaseFrameActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_test_lsea);

        smartFragmentReplace(R.id.fl_terst, new LSeaMainFragment());
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void logicData() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}

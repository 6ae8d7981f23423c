/*
 * Base fragment for the blood sugar summary cards. It inflates one shared layout and keeps its
 * text, icon and state-layout views in protected fields for subclasses to fill. The fields stay
 * null until getAndInitView has run, so subclasses can use them only from hooks called after it,
 * such as loadData. The data hooks here are empty and isEmpty always returns true.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.zlg.patients.R;

public class SugarTitleFragment extends BaseFrameFragment {

    protected TextView latestTimeView;
    protected TextView timeFrameView;
    protected TextView numericalView;
    protected TextView stateView;
    protected TextView unitView;
    protected TextView titleView;

    protected RelativeLayout stateLayout;
    protected ImageView stateIcon;


    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored in the inherited mainView, which is also handed to
        // initPtrFrameLayout.
        mainView = inflater.inflate(R.layout.fragment_sugar_title, container, false);

        latestTimeView = (TextView) mainView.findViewById(R.id.tv_latestTime);
        timeFrameView = (TextView) mainView.findViewById(R.id.tv_timeFrame);
        numericalView = (TextView) mainView.findViewById(R.id.tv_numerical);
        stateView = (TextView) mainView.findViewById(R.id.tv_state);
        unitView = (TextView) mainView.findViewById(R.id.tv_unit);
        titleView =(TextView) mainView.findViewById(R.id.tv_1);
        stateIcon =(ImageView) mainView.findViewById(R.id.iv_1);
        stateLayout = (RelativeLayout) mainView.findViewById(R.id.rl_state);

        initPtrFrameLayout(mainView);
        return mainView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean isEmpty() {
        // Always true, since this base holds no data of its own.
        return true;
    }

    @Override
    public void resetData() {

    }

}

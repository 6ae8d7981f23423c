/*
 * Builds the same not-logged-in personal page as the sibling fragment, on a base that takes its
 * layout id from getContentLayout. initView looks up four row layouts on mainView, and loadData
 * attaches their click handlers. The orders row opens login or the order list depending on login
 * state. The doctor and device rows open login, and settings opens its own screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.CustomBaseFrameFragment;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.SettingActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.OrderListActivity;

/**
 * <p/>
 * 我的
 */
public class NotLoginFragment2 extends CustomBaseFrameFragment {
    private LinearLayout orderLayout, docLayout, facilityLayout, setLayout;


    /**
     * Reads children of mainView, so mainView must already hold the view built from
     * fragment_not_login before this runs.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        orderLayout = mainView.findViewById(R.id.ll_order);
        docLayout = mainView.findViewById(R.id.ll_doc);
        facilityLayout = mainView.findViewById(R.id.ll_facility);
        setLayout = mainView.findViewById(R.id.ll_set);
    }

    /**
     * Depends on initView having run first, since the listeners are set on the fields it fills.
     */
    @Override
    public void loadData() {
        initClickListeners();
    }

    /**
     * 初始化点击事件
     */
    private void initClickListeners() {
        /**
         * 我的订单
         */
        MotionEventUtils.motionEvent(orderLayout);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluated on every tap, so a user who has since logged in reaches the order
                // list. Otherwise login opens, and the return stops the second launch.
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                    return;
                }
                ((BaseActivity) getActivity()).openActivity(OrderListActivity.class);
            }
        });

        /**
         * 我的医生
         */
        MotionEventUtils.motionEvent(docLayout);
        docLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
            }
        });
        /**
         * 我的设备
         */
        facilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
            }
        });
        /**
         * 设置
         */
        MotionEventUtils.motionEvent(setLayout);
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(SettingActivity.class);
            }
        });
    }

    /**
     * Names the layout whose ll_order, ll_doc, ll_facility and ll_set rows initView looks up.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.fragment_not_login;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Shows the personal-page entries for a user who has not logged in and sends each tap to a screen.
 * getAndInitView inflates the layout and keeps four row layouts. loadData then attaches their
 * click handlers, so it must run after the views are found. The doctor and device rows always open
 * login, settings opens its own screen, and the order row checks login state first.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.SettingActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.OrderListActivity;

public class NotLoginFragment extends BaseFrameFragment {

    /**
     * Filled by getAndInitView and null until then; initClickListeners dereferences all four.
     */
    private LinearLayout orderLayout, docLayout, facilityLayout, setLayout;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflating with attachToRoot false uses container only for layout parameters and returns
        // the new root, which is kept in the inherited mainView.
        mainView = inflater.inflate(R.layout.fragment_not_login, container, false);

        orderLayout = mainView.findViewById(R.id.ll_order);
        docLayout = mainView.findViewById(R.id.ll_doc);
        facilityLayout = mainView.findViewById(R.id.ll_facility);
        setLayout = mainView.findViewById(R.id.ll_set);
        return mainView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void loadData() {
        initClickListeners();
    }

    @Override
    public void resetData() {

    }

    /**
     * Every handler casts the host activity to BaseActivity to call openActivity, so this fragment
     * must sit in a BaseActivity subclass.
     */
    private void initClickListeners(){
        /**
         * 我的订单
         */
        MotionEventUtils.motionEvent(orderLayout);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap: without a login the user goes to the login screen, and the
                // early return keeps the order list from opening as well.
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

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}

/*
 * Shows the logged-in menu rows on the CustomBaseFrameFragment base. getContentLayout names
 * fragment_is_login, initView looks up twelve row layouts in mainView, and loadData attaches their
 * click handlers. Each handler reads BaseApplication login and certification state at tap time.
 * Depending on that state it opens the target screen, the login page or profile editing. It
 * declares no field for the ll_verifity row, so that row of the layout gets no listener from this
 * class.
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
import com.selsalor.gilgamesh.zlg.patients.app.address.activity.AddressListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.activity.MyEquipmentActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.myrights.activity.MyRightsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.OrderListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.recipe.activity.RecipeListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.umeng.analytics.MobclickAgent;

/**
 * 已经登录
 */
public class IsLoginFragment2 extends CustomBaseFrameFragment {
    /**
     * Twelve row fields filled by initView. bindListeners dereferences every one, so initView must
     * run before loadData.
     */
    private LinearLayout facilityLayout, orderLayout, docLayout, referralLayout, dossierLayout, followLayout, collectLayout, drugRemindLayout,
            setLayout, addressLayout, recipeLayout, myRightsLayout;

    @Override
    protected int getContentLayout() {
        // initView reads every row from mainView, so it relies on this layout having been inflated
        // into mainView first.
        return R.layout.fragment_is_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        orderLayout = mainView.findViewById(R.id.ll_order);
        docLayout = mainView.findViewById(R.id.ll_doc);
        referralLayout = mainView.findViewById(R.id.ll_referral);
        dossierLayout = mainView.findViewById(R.id.ll_dossier);
        followLayout = mainView.findViewById(R.id.ll_follow);
        collectLayout = mainView.findViewById(R.id.ll_collect);
        drugRemindLayout = mainView.findViewById(R.id.ll_drugRemind);
        setLayout = mainView.findViewById(R.id.ll_set);
        facilityLayout = mainView.findViewById(R.id.ll_facility);
        addressLayout = mainView.findViewById(R.id.ll_address);
        recipeLayout = mainView.findViewById(R.id.ll_recipe);
        myRightsLayout = mainView.findViewById(R.id.ll_my_rights);
    }

    @Override
    public void loadData() {
        // Rows do nothing until loadData runs. Repeated calls replace each row's listener rather
        // than stacking them.
        bindListeners();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private void bindListeners() {
        MotionEventUtils.motionEvent(facilityLayout);
        facilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the device-row event and opens the equipment screen with no login check.
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40006");
                ((BaseActivity) getActivity()).openActivity(MyEquipmentActivity.class);
            }
        });

        MotionEventUtils.motionEvent(orderLayout);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40002");
                // Login is checked at tap time: logged out opens LoginActivity, logged in opens
                // the order list.
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                } else {
                    ((BaseActivity) getActivity()).openActivity(OrderListActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(docLayout);
        docLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40003");
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                } else {
                    ((BaseActivity) getActivity()).openActivity(MyDocListActivity.class);
                }
            }
        });

        MotionEventUtils.motionEvent(referralLayout);
        referralLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        MotionEventUtils.motionEvent(dossierLayout);
        dossierLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40004");
                // A logged-in but uncertified user is sent to EditInformationActivity. A user who
                // is logged in and certified reaches the medical record web page.
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                } else if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                } else {
                    WebPageLauncher.openMedicalRecord(getContext());
                }
            }
        });

        MotionEventUtils.motionEvent(followLayout);
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        MotionEventUtils.motionEvent(collectLayout);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        MotionEventUtils.motionEvent(drugRemindLayout);
        drugRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40005");
                // Checks certification alone. Uncertified users go to profile editing, and
                // certified users open the medication notice page.
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                } else {
                    WebPageLauncher.openMedicationNotice(getContext());
                }
            }
        });

        // The settings, recipe and address rows open their screens directly, with no login check
        // and without the MotionEventUtils.motionEvent call the earlier rows get.
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40007");
                ((BaseActivity) getActivity()).openActivity(SettingActivity.class);
            }
        });

        recipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(RecipeListActivity.class);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(AddressListActivity.class);
            }
        });

        // Same login gate as the order row, written as a lambda, and no analytics event is logged.
        myRightsLayout.setOnClickListener(v -> {
            if (!BaseApplication.isLoggedIn()) {
                ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
            } else {
                ((BaseActivity) getActivity()).openActivity(MyRightsActivity.class);
            }
        });
    }
}

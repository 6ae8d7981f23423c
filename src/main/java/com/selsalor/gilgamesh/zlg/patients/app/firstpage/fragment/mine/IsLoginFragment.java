/*
 * Shows the logged-in menu grid inside the profile tab. getAndInitView inflates fragment_is_login
 * and looks up thirteen row layouts, and loadData then attaches one click handler to each. Some
 * handlers log an analytics event, and several check BaseApplication login or certification state
 * before opening the target screen. A failed check sends the user to login or to profile editing
 * instead. The fragment keeps no data of its own, and every decision reads BaseApplication at tap
 * time.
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
import com.selsalor.gilgamesh.zlg.patients.app.address.activity.AddressListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.certificate.VerifiedActivity;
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
public class IsLoginFragment extends BaseFrameFragment {
    /**
     * One field per menu row. All are assigned in getAndInitView and must be non-null before
     * bindListeners runs.
     */
    private LinearLayout facilityLayout, orderLayout, docLayout, referralLayout, dossierLayout, followLayout, collectLayout, drugRemindLayout,
            setLayout, addressLayout, recipeLayout, myRightsLayout, verifyLayout;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is attached by the fragment
        // framework rather than here; it is also kept in mainView.
        mainView = inflater.inflate(R.layout.fragment_is_login, container, false);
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
        verifyLayout = mainView.findViewById(R.id.ll_verifity);
        return mainView;
    }

    @Override
    public void loadData() {
        // Listeners are attached here rather than in getAndInitView, so rows ignore taps until
        // loadData is called. If it is called more than once, each call replaces the previous
        // listener on every row rather than adding another.
        bindListeners();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void resetData() {

    }

    private void bindListeners() {
        // Logs the device-row event, then opens the equipment screen with no login check.
        MotionEventUtils.motionEvent(facilityLayout);
        facilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40006");
                ((BaseActivity) getActivity()).openActivity(MyEquipmentActivity.class);
            }
        });

        MotionEventUtils.motionEvent(orderLayout);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40002");
                // Login is checked at tap time, so a session that ends while this fragment is
                // shown still routes to the login page.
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
                // Two checks in order. A logged-out user goes to login, and a logged-in but
                // uncertified user goes to profile editing. Only a user who passes both reaches
                // WebPageLauncher.openMedicalRecord.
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
                // Checks certification only. An uncertified user is sent to profile editing; a
                // certified one opens the medication notice web page.
                if (!BaseApplication.isCertified()) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                } else {
                    WebPageLauncher.openMedicationNotice(getContext());
                }
            }
        });

        // The settings, recipe and address rows open directly with no login check. They skip the
        // MotionEventUtils.motionEvent call the rows above receive; only settings logs an
        // analytics event.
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

        verifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                } else {

                    // This row passes arguments to the opened activity: a Bundle holding the
                    // string "VERIFY" under the key "VERIFY", handed to VerifiedActivity only
                    // after the login check passes.
                    Bundle args = new Bundle();
                    args.putString("VERIFY", "VERIFY");
                    ((BaseActivity) getActivity()).openActivity(VerifiedActivity.class, args);
                }
            }
        });
    }
}

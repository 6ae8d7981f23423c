/*
 * Builds the patient's profile tab. The top is a header whose look depends on an integer status
 * from BaseApplication.getCertificationStatus(), and below it the child container R.id.fl_mine
 * holds either NotLoginFragment or IsLoginFragment. initView looks up the header views, creates
 * both child fragments once and wires the click handlers. onResume then calls showState, which
 * toggles the three header layouts, fills name, sex/age, masked phone and avatar from
 * BaseApplication.patientInfo, and swaps the child fragment.
 */
package com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.CustomBaseFrameFragment;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.mine.IsLoginFragment;
import com.selsalor.gilgamesh.zlg.patients.app.firstpage.fragment.mine.NotLoginFragment;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.umeng.analytics.MobclickAgent;

public class MineFragment2 extends CustomBaseFrameFragment {
    private ImageView editImage;
    private LinearLayout notLoginLayout, halfLoginLayout, isLoginLayout, verifiedLayout;
    private ImageView headImage;
    private TextView nameText, sexAgeText, phoneText, verifiedText;

    /**
     * Created once in initView and reused by every replaceFragment call, so switching states swaps
     * the same two instances instead of building new ones.
     */
    private NotLoginFragment notLoginFragment;
    private IsLoginFragment isLoginFragment;


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        editImage = mainView.findViewById(R.id.iv_edit);
        notLoginLayout = mainView.findViewById(R.id.ll_notLogin);
        halfLoginLayout = mainView.findViewById(R.id.ll_halfLogin);
        isLoginLayout = mainView.findViewById(R.id.ll_isLogin);
        headImage = mainView.findViewById(R.id.iv_head);
        nameText = mainView.findViewById(R.id.tv_name);
        sexAgeText = mainView.findViewById(R.id.tv_sexAge);
        phoneText = mainView.findViewById(R.id.tv_phone);
        verifiedText = mainView.findViewById(R.id.tv_verfied);
        verifiedLayout = mainView.findViewById(R.id.ll_verfied);
        notLoginFragment = new NotLoginFragment();
        isLoginFragment = new IsLoginFragment();
        // Listeners are bound only after every view field above is assigned, because bindListeners
        // dereferences them.
        bindListeners();
        // Records an analytics event each time the view is built, not on each resume.
        MobclickAgent.onEvent(getContext(), "hmtc_hzapp_40001");
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void loadData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the status on each resume, so the header and child fragment follow login or
        // profile changes made in other activities.
        showState(BaseApplication.getCertificationStatus());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Status 0 and any unknown value show the not-logged-in row with NotLoginFragment. Status 1
     * shows the half-filled row with a masked phone, and 2 shows the full row with name, sex/age
     * and avatar. Both 1 and 2 load IsLoginFragment and refresh the verified badge.
     */
    private void showState(int state) {
        switch (state) {
            case 0:    //未登录
                notLoginLayout.setVisibility(View.VISIBLE);
                halfLoginLayout.setVisibility(View.GONE);
                isLoginLayout.setVisibility(View.GONE);

                editImage.setVisibility(View.GONE);
                ImageUtils.circleImg(R.drawable.icon_head_patients, headImage, -1);
                replaceFragment(R.id.fl_mine, notLoginFragment);
                break;
            // Status 1 shows only the phone number, masked by StringUtils.maskPhoneRear. The
            // avatar stays the default drawable even if patientInfo has an image.
            case 1:
                notLoginLayout.setVisibility(View.GONE);
                halfLoginLayout.setVisibility(View.VISIBLE);
                isLoginLayout.setVisibility(View.GONE);
                editImage.setVisibility(View.VISIBLE);
                if (BaseApplication.patientInfo != null) {
                    ImageUtils.circleImg(R.drawable.icon_head_patients, headImage, -1);
                    phoneText.setText(StringUtils.maskPhoneRear(BaseApplication.patientInfo.phoneRg));
                }
                replaceFragment(R.id.fl_mine, isLoginFragment);
                // updateVerifiedStatus reads patientInfo itself, outside the null check above, so
                // patientInfo must be non-null whenever the status is 1 or 2.
                updateVerifiedStatus();
                break;
            case 2:
                editImage.setVisibility(View.VISIBLE);
                notLoginLayout.setVisibility(View.GONE);
                halfLoginLayout.setVisibility(View.GONE);
                isLoginLayout.setVisibility(View.VISIBLE);
                if (BaseApplication.patientInfo != null) {
                    nameText.setText(BaseApplication.patientInfo.nmPatient);
                    sexAgeText.setText(BaseApplication.patientInfo.getSexAndAge());
                    // An empty or missing imgPatient falls back to the bundled default head
                    // drawable; otherwise the avatar is loaded from that value.
                    if (NullUtils.isEmpty(BaseApplication.patientInfo.imgPatient)) {
                        ImageUtils.circleImg(R.drawable.icon_head_patients, headImage, -1);
                    } else {
                        ImageUtils.circleImg(BaseApplication.patientInfo.imgPatient, headImage, -1);
                    }
                }
                replaceFragment(R.id.fl_mine, isLoginFragment);
                updateVerifiedStatus();
                break;
            // Any other status, e.g. 5 or -1, shows the same header and child as 0. It leaves
            // editImage visibility and the avatar as the last state set them.
            default:
                notLoginLayout.setVisibility(View.VISIBLE);
                halfLoginLayout.setVisibility(View.GONE);
                isLoginLayout.setVisibility(View.GONE);
                replaceFragment(R.id.fl_mine, notLoginFragment);
                break;
        }
    }

    /**
     * The status string "3" hides verifiedText and shows verifiedLayout. Any other value,
     * including null (TextUtils.equals accepts null), does the reverse.
     */
    private void updateVerifiedStatus() {
        //是否实名认证
        if (TextUtils.equals(BaseApplication.patientInfo.idtStatus, "3")) {
            verifiedText.setVisibility(View.GONE);
            verifiedLayout.setVisibility(View.VISIBLE);
        } else {
            verifiedText.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the child fragment manager so the fragment lives inside this fragment's own container.
     * commit() is scheduled rather than run at once, so the new child appears after the current
     * message finishes.
     */
    private void replaceFragment(int layoutId, Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layoutId, fragment);
        transaction.commit();
    }

    private void bindListeners() {
        // Each handler below opens its screen through the hosting activity cast to BaseActivity,
        // so this fragment must be attached to a BaseActivity or the cast throws
        // ClassCastException.
        MotionEventUtils.motionEvent(notLoginLayout);
        notLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
            }
        });

        MotionEventUtils.motionEvent(halfLoginLayout);
        halfLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
            }
        });

        MotionEventUtils.motionEvent(isLoginLayout);
        isLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
            }
        });

        MotionEventUtils.motionEvent(editImage);
        editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
            }
        });

        // A logged-out user goes to login, and a logged-in user with a non-empty imgPatient goes
        // to profile editing. A logged-in user with no image, or with patientInfo null, gets no
        // action. Unlike the views above, headImage gets no MotionEventUtils.motionEvent call.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BaseApplication.isLoggedIn()) {
                    ((BaseActivity) getActivity()).openActivity(LoginActivity.class);
                } else if (BaseApplication.patientInfo != null &&
                        !NullUtils.isEmpty(BaseApplication.patientInfo.imgPatient)) {
                    ((BaseActivity) getActivity()).openActivity(EditInformationActivity.class);
                }
            }
        });
    }


}

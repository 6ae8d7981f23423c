/*
 * Shows a two-page device picker: page 0 holds a BloodPressureFragment and page 1 a
 * BloodSugarFragment, with a tab header above the ViewPager. loadViewLayout sets the layout and
 * title and logs an analytics event. findViews binds the header views, and logicData then builds
 * the pager adapter and shows page 0. addListener wires swipes and tab taps. Both paths go through
 * selectTab, which keeps the header colours and indicator visibility in step with the current
 * page.
 */
package com.selsalor.gilgamesh.zlg.patients.app.equipment.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.adapter.FragmentListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.fragment.BloodPressureFragment;
import com.selsalor.gilgamesh.zlg.patients.app.equipment.fragment.BloodSugarFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EquipmentListActivity extends BaseFrameActivity {
    private ViewPager viewPager;

    private LinearLayout pressLayout;
    private LinearLayout sugarLayout;
    private TextView pressText;
    private TextView sugarText;
    private View pressIndicator;
    private View sugarIndicator;
    private BloodPressureFragment pressFragment;
    private BloodSugarFragment sugarFragment;
    /**
     * The list order fixes the page indices (0 pressure, 1 sugar), which selectTab and both tab
     * click handlers rely on.
     */
    private ArrayList<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so that analytics sees one session for each visible
        // period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_equipment_list);
        getMainTitle().setText("选择设备");
        MobclickAgent.onEvent(this, "hmtc_hzapp_50001");
    }

    @Override
    protected void findViews() {
        // logicData dereferences viewPager, so these lookups must have run before it.
        viewPager = findView(R.id.vp_main);
        pressLayout = findView(R.id.ll_press);
        sugarLayout = findView(R.id.ll_sugar);
        pressText = findView(R.id.tv_press);
        sugarText = findView(R.id.tv_sugar);
        pressIndicator = findView(R.id.v_press);
        sugarIndicator = findView(R.id.v_sugar);

    }

    @Override
    protected void logicData() {
        pressFragment = new BloodPressureFragment();
        sugarFragment = new BloodSugarFragment();
        fragments = new ArrayList<>();
        fragments.add(pressFragment);
        fragments.add(sugarFragment);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Setting page 0 on a fresh adapter need not fire onPageSelected, so the header is painted
        // directly for the initial state.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    @Override
    protected void addListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path: after a page settles, the header follows it.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap path: the header is painted at once, and onPageSelected repaints it again if
                // the page actually changes.
                viewPager.setCurrentItem(0);
                selectTab(0);
            }
        });

        sugarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(1);
            }
        });
    }

    /**
     * Handles only 0 and 1; any other value leaves the header unchanged. For example, position 1
     * gives the sugar label and a visible sugar indicator in main_color, while the pressure label
     * turns word_33 and its indicator is hidden.
     */
    private void selectTab(int position) {
        if (position == 0) {
            pressText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
            pressIndicator.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.main_color));
            sugarText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_33));
            sugarIndicator.setVisibility(View.INVISIBLE);
            pressIndicator.setVisibility(View.VISIBLE);
        } else if (1 == position) {
            sugarText.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
            sugarIndicator.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.main_color));
            pressText.setTextColor(ContextCompat.getColor(baseContext, R.color.word_33));
            pressIndicator.setVisibility(View.INVISIBLE);
            sugarIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }
}

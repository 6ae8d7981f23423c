package com.selsalor.gilgamesh.zlg.patients.app.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.adapter.FragmentListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.order.fragment.OrderListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The user's orders, one OrderListFragment page per order state: all ("0", no filter), awaiting
 * payment ("1"), paid ("3"), completed ("5"), cancelled ("6"). The tab header follows the pager.
 */
public class OrderListActivity extends BaseFrameActivity {

    /**
     * Sent by each page as orStatus; the order of the tabs in the layout.
     */
    private static final String[] STATES = {"0", "1", "3", "5", "6"};

    private ViewPager viewPager;
    private TextView[] tabTexts;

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
    protected void loadViewLayout() {
        setContentView(R.layout.activity_order_list);
        getMainTitle().setText("我的订单");
    }

    @Override
    protected void findViews() {
        viewPager = findView(R.id.vp_order);
        tabTexts = new TextView[]{findView(R.id.tv_all), findView(R.id.tv_waitPay), findView(R.id.tv_paid),
                findView(R.id.tv_complete), findView(R.id.tv_cancel)};
    }

    @Override
    protected void logicData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (String state : STATES) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("states", state);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        selectTab(0);
    }

    @Override
    protected void addListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabTexts.length; i++) {
            final int page = i;
            tabTexts[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(ContextCompat.getColor(baseContext, i == position ? R.color.main_color : R.color.word_33));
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

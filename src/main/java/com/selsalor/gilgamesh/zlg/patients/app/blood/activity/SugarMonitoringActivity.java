/*
 * Shows the blood-sugar dashboard: a two-page header pager with dot indicators, shortcuts to
 * entry, full records, the trend web page and doctor consultation, and a list of recent readings.
 * logicData fills the pager and loads records through loadRecords. refresh calls loadRecords again
 * when a BloodSugarEvent is delivered, which SugarEntryActivity posts after a successful save.
 * RecordAdapter renders each SugarRecord row, picking its label and status icon by whether it is a
 * glucose or a glycated-hemoglobin reading.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.adapter.FragmentListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.blood.fragment.Sugar1Fragment;
import com.selsalor.gilgamesh.zlg.patients.app.blood.fragment.Sugar2Fragment;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;
import com.selsalor.gilgamesh.zlg.patients.event.BloodSugarEvent;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecordPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 血糖监控
 */
public class SugarMonitoringActivity extends BaseFrameActivity {
    private LinearLayout entryLayout;//录入
    private LinearLayout trendLayout;//趋势
    private LinearLayout recordLayout;//查看
    private RecyclerView recordList;
    private RecordAdapter recordAdapter;
    private ViewPager titlePager;//顶部viewpager
    private TextView consultText;//咨询医生
    private ArrayList<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;
    /**
     * onPageSelected swaps their images so the dot of the current page shows the selected icon.
     */
    private ImageView firstIndicator,secondIndicator;//viewpager的指示器

    @Override
    public boolean isEmpty(){
        return true;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sugar_monitoring);
        getMainTitle().setText("血糖监控");
    }

    @Override
    protected void findViews() {
        consultText = (TextView) findViewById(R.id.tv_consult);
        entryLayout = (LinearLayout) findViewById(R.id.ll_entry);
        trendLayout = (LinearLayout) findViewById(R.id.ll_trend);
        recordLayout = (LinearLayout) findViewById(R.id.ll_record);
        recordList = (RecyclerView) findViewById(R.id.rv_record);
        titlePager = (ViewPager) findViewById(R.id.vp_title);
        firstIndicator = (ImageView) findViewById(R.id.iv_1);
        secondIndicator = (ImageView) findViewById(R.id.iv_2);
        RecyclerViewUtils.initLinearHaveLineV(baseContext,recordList);//设置列表属性
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        fragments = new ArrayList<>();
        fragments.add(new Sugar1Fragment());
        fragments.add(new Sugar2Fragment());
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),fragments);
        titlePager.setAdapter(pagerAdapter);
        // Position 0 is Sugar1Fragment and position 1 is Sugar2Fragment, matching the list order
        // above.
        titlePager.setCurrentItem(0);

        //绑定监控列表
        recordAdapter = new RecordAdapter();
        // The adapter starts with no rows; loadRecords fills it when the reply arrives.
        recordList.setAdapter(recordAdapter);
        loadRecords();
    }

    @Override
    protected void addListener() {
        //咨询医生
        MotionEventUtils.motionEvent(consultText);
        consultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consulting needs a logged-in patient; otherwise the login screen opens and the
                // doctor list does not.
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(MyDocListActivity.class);
            }
        });

        //血糖录入
        MotionEventUtils.motionEvent(entryLayout);
        entryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SugarEntryActivity.class);
            }
        });

        //血糖查看
        MotionEventUtils.motionEvent(recordLayout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SugarRecordActivity.class);
            }
        });

        //血糖趋势
        MotionEventUtils.motionEvent(trendLayout);
        trendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.openBloodSugarTrend(baseContext);
            }
        });

        //顶部viewpager监听处理
        titlePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, any position other than 0 is the second page.
                if (position == 0){
                    firstIndicator.setImageResource(R.mipmap.icon_banner_yes);
                    secondIndicator.setImageResource(R.mipmap.icon_banner_no);
                }else {
                    secondIndicator.setImageResource(R.mipmap.icon_banner_yes);
                    firstIndicator.setImageResource(R.mipmap.icon_banner_no);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 收到血糖录入事件后在主线程刷新记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 0)
    public void refresh(BloodSugarEvent event){
        // The event carries no data, so the first page is fetched again in full.
        loadRecords();
    }

    /**
     * 获取血糖记录
     */
    private void loadRecords(){
        Map<String, Object> params = new HashMap<String, Object>();
        // pageNo comes from the base class; the page size is sent as the string "5", asking for
        // five rows per page.
        params.put("pageNumber",pageNo);
        params.put("pageSize","5");
        TypedRequest.post5(baseActivity,"jzgxp/healthrecord/queryPageList2", params,SugarRecordPage.class,new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult apiResult) {
                // Both run before the result is checked, so the loading state ends on every reply.
                restoreView();
                refreshComplete();
                if (apiResult.isSuccess()){
                    SugarRecordPage sugarRecordPage = (SugarRecordPage) apiResult.data;
                    if (sugarRecordPage != null){
                        List<SugarRecord> list = sugarRecordPage.getRows();
                        // An empty row list returns early, leaving the rows already shown and no
                        // empty view.
                        if (NullUtils.isEmpty(list))return;
                        recordAdapter.setDatas(list);
                        recordAdapter.notifyDataSetChanged();
                    }else {//暂无数据或者其他错误
                        // A successful reply without a page body is handled the same way as a
                        // failed one.
                        showToast(apiResult.getErrorMessage());
                        showEmptyView();
                    }
                }else {
                    showToast(apiResult.getErrorMessage());
                    showEmptyView();
                }
            }

            @Override
            public void onError3(Throwable throwable) {
                restoreView();
                refreshComplete();
                // Errors switch to the empty view without a toast.
                showEmptyView();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Being static, it holds no reference to the activity; every row inflates
     * item_blood_monitoring.
     */
    static class RecordAdapter extends CommonAdapter{

        public RecordAdapter() {
            super(R.layout.item_blood_monitoring);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            // CommonAdapter is used raw, so items arrive as Object; each item passed to setDatas
            // has to be a SugarRecord or this cast throws.
            bindRecord(holder, (SugarRecord)o,position);
        }

        protected void bindRecord(ViewHolder holder, SugarRecord record, int position){
            TextView leftText = holder.getView(R.id.tv_left);
            TextView centerText = holder.getView(R.id.tv_center);
            TextView rightText = holder.getView(R.id.tv_right);
            ImageView stateIcon = holder.getView(R.id.iv_state);
            // Each row shows the time on the left, a label in the middle and the measurement on
            // the right.
            leftText.setText(record.getDtmCrt3());
            if (record.isSugar()){ //测的是血糖
                centerText.setText(record.getNmScopeIndex()+"血糖");
                // getSugar3 and getSugar4 give a resource id for setImageResource, with 0 meaning
                // no icon. Visibility is set in both branches because rows are recycled; without
                // the GONE case a reused row would keep the previous record's icon.
                if (record.getSugar3() != 0){
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(record.getSugar3());
                }else {
                    stateIcon.setVisibility(View.GONE);
                }
            }else { //测的是糖化血红蛋白
                if (record.getSugar4() != 0){
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(record.getSugar4());
                }else {
                    stateIcon.setVisibility(View.GONE);
                }
                centerText.setText("糖化血红蛋白");
            }
            // Set for both reading types, after the type-specific label and icon.
            rightText.setText(record.getMeasurement());
        }

    }

}

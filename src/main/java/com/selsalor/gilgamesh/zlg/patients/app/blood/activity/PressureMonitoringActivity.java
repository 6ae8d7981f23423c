/*
 * Shows a blood pressure monitoring screen: a header filled from one reading, a list of recent
 * readings from the healthdata latestFive endpoint, and four entry points to other screens.
 * logicData creates the adapter and runs the first load. The EventBus handler for
 * BloodEnteringEvent runs the same load again, so the screen is rebuilt after each such event. The
 * load callback fills the header from the first element of the returned list and gives the whole
 * list to the adapter, which shows three text columns per row. The consult entry sends users who
 * are not logged in to the login screen instead.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.MyDocListActivity;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.event.BloodEnteringEvent;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.BloodPressureMonitor;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pressure Monitoring Activity.
 * 血压监控
 */
public class PressureMonitoringActivity extends BaseFrameActivity {

    private TextView consultText;
    private RecyclerView recyclerView;
    private LinearLayout entryLayout;
    private LinearLayout trendLayout;
    private LinearLayout recordLayout;

    /**
     * Header fields, all filled from element 0 of each successful, non-empty load.
     */
    private TextView highText;
    private TextView lowText;
    private TextView heartRateText;
    private TextView stateText;
    private TextView latestTimeText;

    /**
     * Created in logicData; isEmpty treats it as empty while it is still null.
     */
    private MonitoringAdapter monitoringAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pressure_monitoring);
        getMainTitle().setText("血压监控");
    }

    @Override
    protected void findViews() {
        consultText = (TextView) findViewById(R.id.tv_consult);
        recyclerView = (RecyclerView) findView(R.id.rv_record);
        entryLayout = (LinearLayout) findView(R.id.ll_entry);
        trendLayout = (LinearLayout) findView(R.id.ll_trend);
        recordLayout = (LinearLayout) findView(R.id.ll_record);
        highText = (TextView) findView(R.id.tv_high);
        lowText = (TextView) findView(R.id.tv_low);
        heartRateText = (TextView) findView(R.id.tv_heartRate);
        stateText = (TextView) findView(R.id.tv_state);
        latestTimeText = (TextView) findView(R.id.tv_latestTime);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // The adapter must exist before loadLatestRecords runs, because the success callback
        // writes into it.
        monitoringAdapter = new MonitoringAdapter();
        recyclerView.setAdapter(monitoringAdapter);
        loadLatestRecords();
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(consultText);
        consultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login, the login screen opens instead of the doctor list.
                if (!BaseApplication.isLoggedIn()) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(MyDocListActivity.class);
            }
        });
        MotionEventUtils.motionEvent(entryLayout);
        entryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PressureEntryActivity.class);
            }
        });
        MotionEventUtils.motionEvent(trendLayout);
        trendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.openBloodPressureTrend(baseContext);
            }
        });
        MotionEventUtils.motionEvent(recordLayout);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(PressureRecordActivity.class);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isEmpty() {
        // Also true before logicData has created the adapter, so an early check reads as empty
        // instead of failing on null.
        return monitoringAdapter == null || monitoringAdapter.isEmpty();
    }

    /**
     * Loads the recent readings and fills both the header and the list. It runs once from
     * logicData and again from refresh on each BloodEnteringEvent.
     */
    private void loadLatestRecords() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("jzgxp/healthdata/latestFive");
        String url = buffer.toString();
        // The request is typed with BloodPressureMonitor, so result.data is cast to a list of that
        // type below.
        TypedRequest.get(baseActivity, url, BloodPressureMonitor.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {

                // Loading and pull-refresh states end before the result is checked, so they end on
                // both the success and the failure path.
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    List<BloodPressureMonitor> list = (List<BloodPressureMonitor>) result.data;
                    // A successful reply with no rows shows the empty view and the server's
                    // message as a toast. Header values from any earlier load are left as they
                    // were.
                    if (NullUtils.isEmpty(list)) {
                        showToast(result.getErrorMessage());
                        showEmptyView();
                        return;
                    }
                    // Header values come from element 0. For example, a first entry with bHigh 130
                    // and bLow 85 puts 130 and 85 into the high and low fields, and the same entry
                    // is also the first row of the list.
                    latestTimeText.setText(list.get(0).getDtmCrt());
                    highText.setText(NullUtils.notNull(list.get(0).bHigh));
                    lowText.setText(NullUtils.notNull(list.get(0).bLow));
                    heartRateText.setText(NullUtils.notNull(list.get(0).hRate));
                    stateText.setText(list.get(0).getbHighAndBLow());
                    // setDatas replaces the rows; notifyDataSetChanged makes the RecyclerView
                    // redraw them.
                    monitoringAdapter.setDatas(list);
                    monitoringAdapter.notifyDataSetChanged();
                } else {
                    showToast(result.getErrorMessage());
                    showEmptyView();
                }
            }

            // A failed request shows the empty view with no toast.
            @Override
            public void onError(Throwable throwable) {
                restoreView();
                refreshComplete();
                showEmptyView();
            }

            // Only tells the user to check the network; no view state is changed here.
            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }


        });
    }


    /**
     * Row adapter for the recent readings, built on the item_blood_monitoring layout. convert
     * casts each item to BloodPressureMonitor, so the list must hold only that type.
     */
    static class MonitoringAdapter extends CommonAdapter {

        @Override
        protected void convert(ViewHolder holder, Object o, int i) {
            bind(holder, (BloodPressureMonitor)o,i);
        }

        public MonitoringAdapter() {
            super(R.layout.item_blood_monitoring);
        }

        /**
         * Fills the three columns of a row from the model's getters: monitoring time, the mmHg
         * reading and the minutes text.
         */
        protected void bind(ViewHolder holder, BloodPressureMonitor data, int position) {
            TextView tv_left = (TextView) holder.getView(R.id.tv_left);
            TextView tv_center = (TextView) holder.getView(R.id.tv_center);
            TextView tv_right = (TextView) holder.getView(R.id.tv_right);
            tv_left.setText(data.getMonitoringTiem());
            tv_center.setText(data.getmmHg());
            tv_right.setText(data.getMinutes());
        }
    }

    /**
     * Runs on the main thread, which the view updates in the load callback need. Each event
     * triggers a full reload of header and list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(BloodEnteringEvent event) {
        loadLatestRecords();
    }


}

/*
 * Shows the single latest blood sugar reading in the shared title card and loads it again whenever
 * a BloodSugarEvent is posted. loadData sets the title, registers with the event bus and fetches;
 * onDestroy unregisters. loadLatestRecord asks for a one-row page and reads only its first row. A
 * sugar reading fills the card, and any other kind resets it to a zero default.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.fragment;

import android.support.v4.util.Pair;
import android.view.View;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.app.blood.base.SugarTitleFragment;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.BloodSugarEvent;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecordPage;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 血糖值
 */
public class Sugar1Fragment extends SugarTitleFragment {

    @Override
    public void loadData() {
        super.loadData();
        titleView.setText("血糖值");
        // Matched by the unregister in onDestroy; after this, each BloodSugarEvent triggers
        // another fetch.
        EventBusUtils.register(this);
        loadLatestRecord();
    }

    /**
     * Used when the first row is not a sugar reading, so this card never shows another kind of
     * value under the blood sugar title.
     */
    private void showDefaultState() {

        latestTimeView.setText("最近一次更新数据：");
        timeFrameView.setVisibility(View.GONE);
        numericalView.setText("0.0");
        stateView.setVisibility(View.GONE);
        unitView.setText("mmol/L");
        stateIcon.setVisibility(View.GONE);
    }

    private void loadLatestRecord() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNumber", pageNo);
        // A page size of 1 with the inherited pageNo fetches one record; only rows.get(0) is read
        // below.
        param.put("pageSize", "1");
        TypedRequest.post5((BaseActivity) getActivity(), "jzgxp/healthrecord/queryPageList", param, SugarRecordPage.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    SugarRecordPage page = (SugarRecordPage) result.data;
                    // A null page shows the server's message and then the empty view.
                    if (page == null) {
                        showToast(result.getErrorMessage());
                        showEmptyView();
                        return;
                    }
                    List<SugarRecord> rows = page.getRows();
                    // An empty list returns without touching the card, so it keeps whatever it
                    // showed before.
                    if (NullUtils.isEmpty(rows)) {
                        return;
                    }
                    if (rows.get(0).isSugar()) {

                        latestTimeView.setText(rows.get(0).getDtmCrt2());
                        timeFrameView.setVisibility(View.VISIBLE);
                        stateView.setVisibility(View.VISIBLE);
                        stateIcon.setVisibility(View.VISIBLE);
                        numericalView.setText(rows.get(0).getQuanIndex());
                        timeFrameView.setText(rows.get(0).getNmScopeIndex());
                        stateView.setText(rows.get(0).getNmResult());
                        unitView.setText(rows.get(0).getUnitIndex());
                        // When getSugar1 returns a pair, its resource replaces the state layout's
                        // background and its text replaces the nmResult set above. When it returns
                        // null, the nmResult text stays.
                        Pair<Integer, String> sugar1 = rows.get(0).getSugar1();
                        if (sugar1 != null) {
                            stateLayout.setBackgroundResource(sugar1.first);
                            stateView.setText(sugar1.second);
                        }
                    } else {
                        showDefaultState();
                    }
                }

            }

            @Override
            public void onError3(Throwable throwable) {
                restoreView();
                refreshComplete();
                showEmptyView();
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);

    }

    /**
     * Runs on the main thread because the fetch it starts ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(BloodSugarEvent event) {
        loadLatestRecord();
    }
}

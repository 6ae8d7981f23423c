/*
 * Shows the single latest glycated hemoglobin reading in the shared title card. loadData sets the
 * title and fetches a one-row page from its own endpoint; only the first row is read. A row that
 * is not a sugar reading fills the card. A null page, an empty list or a sugar row resets the card
 * to a zero reading in percent. Unlike the blood sugar card, it shows no loading view and does not
 * listen for refresh events.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.fragment;

import android.support.v4.util.Pair;
import android.view.View;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.app.blood.base.SugarTitleFragment;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecordPage;

import java.util.HashMap;
import java.util.List;

/**
 * 糖化血红蛋白
 */
public class Sugar2Fragment extends SugarTitleFragment {

    @Override
    public void loadData() {
        super.loadData();
        titleView.setText("糖化血红蛋白");
        loadLatestRecord();
    }

    private void showDefaultState() {

        latestTimeView.setText("最近一次更新数据：");
        timeFrameView.setVisibility(View.GONE);
        numericalView.setText("0.0");
        stateView.setVisibility(View.GONE);
        unitView.setText("%");
        stateIcon.setVisibility(View.GONE);
    }

    private void loadLatestRecord() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNumber", pageNo);
        param.put("pageSize", "1");
        TypedRequest.post5((BaseActivity) getActivity(), "jzgxp/healthrecord/queryPageListBI", param, SugarRecordPage.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {

                if (result.isSuccess()) {
                    SugarRecordPage page = (SugarRecordPage) result.data;
                    // A null page shows the server's message and then falls back to the default
                    // card, the same as an empty list.
                    if (page == null) {
                        showToast(result.getErrorMessage());
                        showDefaultState();
                        return;
                    }
                    List<SugarRecord> rows = page.getRows();
                    if (NullUtils.isEmpty(rows)) {
                        showDefaultState();
                        return;
                    }
                    // This card takes only rows that are not sugar readings, the opposite test to
                    // the blood sugar card.
                    if (!rows.get(0).isSugar()) {
                        latestTimeView.setText(rows.get(0).getDtmCrt2());
                        numericalView.setText(rows.get(0).getQuanIndex());
                        stateView.setText(rows.get(0).getNmResult());
                        unitView.setText(rows.get(0).getUnitIndex());

                        // A non-null getSugar2 pair sets the state background and replaces the
                        // nmResult text set just above.
                        Pair<Integer, String> sugar2 = rows.get(0).getSugar2();
                        if (sugar2 != null) {
                            stateLayout.setBackgroundResource(sugar2.first);
                            stateView.setText(sugar2.second);
                        }
                    } else {
                        showDefaultState();
                    }
                }
            }

            @Override
            public void onError3(Throwable throwable) {
                // A failed request shows the same toast as having no network.
                showToast("请检查网络连接");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

        });
    }

}

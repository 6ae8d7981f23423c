/*
 * Shows the user's blood sugar and glycated hemoglobin history as a paged list with
 * pull-to-refresh, grouped under date headers. logicData wraps the row adapter in a load-more
 * wrapper, sends the footer's retry and load-more callbacks to loadRecords, and starts the first
 * fetch; onRefresh goes back to the first page. loadRecords posts the current page number and the
 * inherited page size. The first page replaces the list and later pages are appended, and the
 * footer state is set from the reply size. The inherited pageNo is shared by every path and is
 * checked again when a reply arrives.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.SugarRecordPage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 血糖记录
 */
public class SugarRecordActivity extends BaseFrameActivity {

    private RecyclerView recyclerView;
    private SugarRecordAdapter adapter;
    /**
     * The RecyclerView holds this wrapper, not the inner adapter, so change notices and the footer
     * both go through it.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sugar_record);
        getMainTitle().setText("血糖记录");
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);

        initPtrFrameLayout();
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void logicData() {

        adapter = new SugarRecordAdapter();
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);

        loadMoreView = new LoadMoreView(baseContext);
        // A retry from the footer reloads the same pageNo, because only the load-more callback
        // moves it forward.
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                loadRecords();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised before the request is sent, so onSuccess can tell whether the
                // reply still belongs to the current page.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadRecords();
                }
            }
        });

        // The first fetch uses whatever pageNo the base class starts with.
        loadRecords();
    }

    @Override
    public void onRefresh() {
        // Going back to FIRST_PAGE makes the next reply replace the list rather than add to it. A
        // reply still on its way for a later page is then dropped by the page check in onSuccess.
        pageNo = FIRST_PAGE;
        loadRecords();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty before logicData has built the adapter.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Groups records under date headers by comparing each row's date with the date of the row
     * above it.
     */
    static class SugarRecordAdapter extends CommonAdapter {

        private String lastDate;

        public SugarRecordAdapter() {
            super(R.layout.item_sugar_record);
        }

        @Override
        protected void convert(ViewHolder viewHolder, Object item, int position) {
            bindRecord(viewHolder, (SugarRecord) item, position);
        }

        /**
         * lastDate is the date of the row above, so headers come out right in whatever order the
         * rows are bound.
         */
        protected void bindRecord(ViewHolder viewHolder, SugarRecord data, int position) {

            TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
            TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
            TextView tv_index = (TextView) viewHolder.getView(R.id.tv_index);
            TextView tv_num = (TextView) viewHolder.getView(R.id.tv_num);
            TextView tv_unit = (TextView) viewHolder.getView(R.id.tv_unit);
            ImageView iv_state = (ImageView) viewHolder.getView(R.id.iv_state);

            // Row 0 always shows its date. Each later row shows a date only when it differs from
            // the row above: dates D1, D1, D2 give headers on rows 0 and 2 and none on row 1.
            if (0 == position) {
                tv_date.setVisibility(View.VISIBLE);
                lastDate = data.getDtIndex();
                tv_date.setText(lastDate);
            } else {
                // Reads the previous row's date straight from the data list, so the result does
                // not depend on which row was bound last.
                lastDate = ((SugarRecord) getDatas().get(position - 1)).getDtIndex();
                if (lastDate.equals(data.getDtIndex())) {
                    tv_date.setVisibility(View.GONE);
                } else {
                    tv_date.setVisibility(View.VISIBLE);
                    lastDate = data.getDtIndex();
                    tv_date.setText(lastDate);
                }
            }

            // Sugar rows name the reading by its scope and take the icon id from getSugar3. Other
            // rows use getSugar4 and a fixed label. An id of 0 hides the icon instead of loading a
            // resource.
            if (data.isSugar()) {

                tv_index.setText(data.getNmScopeIndex() + "血糖");

                if (data.getSugar3() == 0) {
                    iv_state.setVisibility(View.GONE);
                } else {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setImageResource(data.getSugar3());
                }
            } else {

                if (data.getSugar4() == 0) {
                    iv_state.setVisibility(View.GONE);
                } else {
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setImageResource(data.getSugar4());
                }
                tv_index.setText("糖化血红蛋白");
            }
            tv_time.setText(data.getDtmCrt3());

            tv_num.setText(data.getQuanIndex());
            tv_unit.setText(data.getUnitIndex());
        }

    }

    private void loadRecords() {

        HashMap<String, Object> param = new HashMap<>();
        // Captured because pageNo may have changed by the time the reply arrives.
        final int requestPage = pageNo;
        param.put("pageNumber", requestPage);
        param.put("pageSize", pageSize);
        TypedRequest.post5(baseActivity, "jzgxp/healthrecord/queryPageList2", param, SugarRecordPage.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNo) {
                    return;
                }
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    SugarRecordPage page = (SugarRecordPage) result.data;
                    // A null page shows the empty view and leaves the footer state as it was.
                    if (page == null) {
                        showEmptyView();
                        return;
                    }
                    List<SugarRecord> rows = page.getRows();
                    if (rows == null || rows.isEmpty()) {
                        showEmptyView();
                        loadMoreView.setState(3);
                        return;
                    }
                    // A reply with at least pageSize rows sets state 1, and a shorter one sets 3,
                    // the same state as the empty and error paths. With a page size of 10, 10 rows
                    // give 1 and 7 rows give 3.
                    loadMoreView.setState(((SugarRecordPage) result.data).getRows().size() >= pageSize ? 1 : 3);
                    // The first page replaces any rows shown before a refresh; later pages are
                    // appended after them.
                    if (pageNo == FIRST_PAGE) {
                        adapter.setDatas(rows);
                    } else {
                        adapter.addDatas(rows);
                    }
                    // Notifies the wrapper because it is the adapter attached to the RecyclerView.
                    loadMoreWrapper.notifyDataSetChanged();
                } else {
                    showToast(result.getErrorMessage());
                    loadMoreView.setState(3);
                    showEmptyView();
                }
            }

            @Override
            public void onError3(Throwable throwable) {
                restoreView();
                refreshComplete();
                // A failed request sets the footer to the same state as an empty reply.
                loadMoreView.setState(3);
            }

            @Override
            public void onNoNetwork() {
                refreshComplete();
                showToast("请检查网络连接");
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of the screen to the analytics agent; each call here is matched by the
        // one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

/*
 * Lists blood pressure records grouped by day and pages through them with a next URL supplied by
 * the server. loadRecords fetches a page and parses next_url and data.healthdata itself with
 * org.json and fastjson. It then either replaces the day list (first page, with the first day
 * expanded) or appends to it, and the LoadMoreWrapper asks for further pages at the end of the
 * list. Each day card shows three averages and a nested, swipeable list of single readings that
 * can be deleted. A delete removes the row locally first and then calls deleteRecord, which
 * reloads from the first page if the server does not confirm.
 */
package com.selsalor.gilgamesh.zlg.patients.app.blood.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.BloodPressureDayRecord;
import com.selsalor.gilgamesh.zlg.patients.model.bloodpressure.BloodPressureItem;
import com.selsalor.gilgamesh.zlg.patients.net.ApiRequest;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.view.SwipeItemLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blood pressure records list.
 * 血压记录
 */
public class PressureRecordActivity extends BaseFrameActivity {
    private RecyclerView recyclerView;
    private RecordDayAdapter recordAdapter;
    /**
     * Shows the paging state; each load sets it to 1 or 3.
     */
    private LoadMoreView loadMoreView;
    /**
     * Wraps recordAdapter and is the adapter set on the RecyclerView, so list changes are
     * announced through it rather than through recordAdapter.
     */
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * URL of the next page as given by the server. When it is empty or null, the next load asks
     * for the first page and replaces the list; any other value makes the load append.
     */
    private String nextUrl;
    private TextView infoText;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pressure_record);
        getMainTitle().setText("血压记录");
    }

    @Override
    protected void findViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // Shows the patient's name with sex and age, but only when patientInfo is set.
        infoText = (TextView) findViewById(R.id.tv_info);
        recordAdapter = new RecordDayAdapter();
        loadMoreWrapper = new LoadMoreWrapper<>(recordAdapter);
        recyclerView.setAdapter(loadMoreWrapper);
        loadMoreView = new LoadMoreView(baseContext);
        // Tapping the load-more error state retries the load with the current nextUrl.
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
                if (loadMoreView.canLoad()) {
                    loadRecords();
                }
            }
        });
        if (BaseApplication.patientInfo != null) {
            infoText.setText(BaseApplication.patientInfo.nmPatient + " " + BaseApplication.patientInfo.getSexAndAge());
        }
        loadRecords();
    }

    @Override
    protected void addListener() {
        recordAdapter.setListener(new RecordDayAdapter.RecordListener() {
            @Override
            public void onDeleteRequested(String id) {
                deleteRecord(id);
            }

            @Override
            public void onExpandToggle(BloodPressureDayRecord record, int position) {
                // Flips the day's expanded flag and puts the same record back at its index. It
                // then resets the data and notifies the wrapper, so the card rebinds and shows or
                // hides its nested list. The position is the one bind received, so it indexes the
                // day list.
                record.isExplan = !record.isExplan;
                List<BloodPressureDayRecord> list = recordAdapter.getDatas();
                list.remove(position);
                list.add(position, record);
                recordAdapter.setDatas(list);
                loadMoreWrapper.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing nextUrl makes loadRecords build the first-page URL and makes its success
        // handler replace the list instead of appending.
        nextUrl = "";
        loadRecords();
    }

    @Override
    public boolean isEmpty() {
        return recordAdapter == null || recordAdapter.isEmpty();
    }

    /**
     * Uses the stored next_url when there is one. Otherwise it takes the list URL, adds the page
     * query and passes it through appendCommonParams. The reply is requested as a raw String and
     * parsed by hand below.
     */
    private void loadRecords() {
        String url;
        if (!NullUtils.isEmpty(nextUrl)) {
            url = nextUrl;
        } else {
            url = ApiRequest.appendCommonParams(ApiConfig.healthListUrl + "?page="+pageNo);
        }
        ApiRequest.get(baseActivity, url, String.class, new ApiRequest.ApiCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                refreshComplete();
                restoreView();
                // A failed result is only logged: the list, nextUrl and the load-more state stay
                // as they were.
                if (!result.isSuccess()) {
                    LogUtils.e("失败");
                    return;
                }
                try {
                    // getString and getJSONObject throw JSONException when a key is missing. A
                    // reply without next_url or data.healthdata therefore lands in the catch and
                    // changes nothing.
                    JSONObject json = new JSONObject((String) result.data);
                    // This local shadows the field. The field must keep its old value until the
                    // replace-or-append choice has been made, so it is reached with the qualified
                    // name below.
                    String nextUrl = json.getString("next_url");
                    JSONObject json2 = json.getJSONObject("data");
                    String valuesString = json2.getString("healthdata");
                    List<BloodPressureDayRecord> list = JSON.parseArray(valuesString, BloodPressureDayRecord.class);
                    // The field still holds the URL this load used, so an empty value means this
                    // reply is the first page.
                    if (NullUtils.isEmpty(PressureRecordActivity.this.nextUrl)) {
                        if (list != null && list.size() > 0) {
                            // Only on a first page is the first day opened; appended days keep the
                            // flag they were parsed with.
                            list.get(0).isExplan = true;
                        }
                        recordAdapter.setDatas(list);
                    } else {
                        recordAdapter.addDatas(list);
                    }

                    // 1: more pages can be loaded, 3: nothing more to load
                    if (NullUtils.isEmpty(nextUrl) || NullUtils.isEmpty(list)) {
                        // An empty page also ends paging, even if the server still sent a
                        // next_url.
                        loadMoreView.setState(3);
                    } else {
                        loadMoreView.setState(1);
                    }
                    // Stored only after the choice above; the next load-more request or retry then
                    // fetches this URL.
                    PressureRecordActivity.this.nextUrl = nextUrl;
                    loadMoreWrapper.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshComplete();
                // Sets state 3, the same value used when nothing more is left, so paging stops
                // after an error.
                loadMoreView.setState(3);
                restoreView();
            }

            @Override
            public void onNoNetwork() {
                // Only ends the pull-refresh; the list and the paging state stay unchanged.
                refreshComplete();
            }
        });
    }

    /**
     * Adapter for the single readings inside a day card. It does no deleting itself: a tap on the
     * delete view goes to the item click listener that RecordDayAdapter sets.
     */
    static class RecordItemAdapter extends CommonAdapter {

        @Override
        protected void convert(ViewHolder holder, Object data, int i) {
            bind(holder,(BloodPressureItem)data,i);
        }

        public RecordItemAdapter() {
            super(R.layout.item_blood_record_item);
        }

        protected void bind(ViewHolder holder, BloodPressureItem item, int position) {
            LinearLayout ll_all = (LinearLayout) holder.getView(R.id.ll_all);
            TextView tv_blood = (TextView) holder.getView(R.id.tv_blood);
            TextView tv_way = (TextView) holder.getView(R.id.tv_way);
            TextView tv_del = (TextView) holder.getView(R.id.tv_del);
            TextView tv_bloodNum = (TextView) holder.getView(R.id.tv_bloodNum);
            TextView tv_heartRate = (TextView) holder.getView(R.id.tv_heartRate);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            tv_bloodNum.setText(item.getBloodPressurev());
            // A missing heart rate is given '-' as the fallback text.
            tv_heartRate.setText(NullUtils.notNull(item.rate, "-"));
            tv_time.setText(item.getTime());
            tv_way.setText(item.resourceName);
            // Bounds are set from the drawable's minimum size because setCompoundDrawables, unlike
            // the WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
            Drawable d = holder.getContext().getResources().getDrawable(item.getImage());
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv_blood.setCompoundDrawables(d, null, null, null);
            // When isLevel is true the row is white; other rows get the main background and a
            // rounded gray shape behind the source name.
            if (item.isLevel()) {
                ll_all.setBackgroundResource(R.color.white);
                holder.setBackgroundRes(R.id.tv_way, R.drawable.white_bg_gray_edge);
            } else {
                ll_all.setBackgroundResource(R.color.main_bg);
                holder.setBackgroundRes(R.id.tv_way, R.drawable.shape_bg_gray_radius_5dp);
            }
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Passes subPosition -1; the receiving handler tells the tap apart by the
                        // view id, not by this value.
                        mOnItemClickListener.onItemViewClick(v, holder, getDatas().get(position), position, -1);
                    }
                }
            });
        }
    }

    /**
     * Adapter for the day cards. Each card shows overall, day and night averages and a nested list
     * of that day's readings. Expand taps and confirmed deletes go out to the activity through
     * RecordListener.
     */
    static class RecordDayAdapter extends CommonAdapter {

        /**
         * Set by the activity in addListener. While it is null, expand taps do nothing and a
         * confirmed delete only removes the row locally.
         */
        private RecordListener listener;

        @Override
        protected void convert(ViewHolder holder, Object data, int i) {
            bind(holder, (BloodPressureDayRecord) data, i);
        }

        public RecordDayAdapter() {
            super(R.layout.item_blood_record_new);
        }

        public void setListener(RecordListener listener) {
            this.listener = listener;
        }

        protected void bind(final ViewHolder holder,final BloodPressureDayRecord record,final int position) {
            RecyclerView rv_item = (RecyclerView) holder.getView(R.id.rv_item);
            final LinearLayout ll_img1 = (LinearLayout) holder.getView(R.id.ll_img1);
            final LinearLayout ll_img2 = (LinearLayout) holder.getView(R.id.ll_img2);
            final LinearLayout ll_img3 = (LinearLayout) holder.getView(R.id.ll_img3);
            final TextView tv_date = (TextView) holder.getView(R.id.tv_date);
            final TextView tv_pressAll = (TextView) holder.getView(R.id.tv_pressAll);
            final TextView tv_pressWhite = (TextView) holder.getView(R.id.tv_pressWhite);
            final TextView tv_pressNight = (TextView) holder.getView(R.id.tv_pressNight);
            final TextView tv_allStates = (TextView) holder.getView(R.id.tv_allStates);
            final TextView tv_whiteStates = (TextView) holder.getView(R.id.tv_whiteStates);
            final TextView tv_nightStates = (TextView) holder.getView(R.id.tv_nightStates);
            final TextView cb_show = (TextView) holder.getView(R.id.cb_show);
            tv_date.setText(record.getDate());
            // Each of the three slots shows '暂无数据' with no icon when its average object is null or
            // its reading text is '-/-'. Otherwise it shows gradeNew with the level icon. The
            // overall slot uses getBloodPressurevAll; the day and night slots use
            // getBloodPressurev. When the object is null, the background and pressure text keep
            // whatever an earlier bind of this view set.
            if (record.jsonAvg != null) {
                ll_img1.setBackgroundResource(record.jsonAvg.getImg());
                tv_pressAll.setText(record.jsonAvg.getBloodPressurevAll());
                if (TextUtils.equals(record.jsonAvg.getBloodPressurevAll(), "-/-")) {
                    tv_allStates.setText("暂无数据");
                    tv_allStates.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_allStates.setText(record.jsonAvg.gradeNew);
                    Drawable d = holder.getContext().getResources().getDrawable(record.jsonAvg.getImage());
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    tv_allStates.setCompoundDrawables(d, null, null, null);
                }
            } else {
                tv_allStates.setText("暂无数据");
                tv_allStates.setCompoundDrawables(null, null, null, null);
            }
            if (record.jsonDayAvg != null) {
                ll_img2.setBackgroundResource(record.jsonDayAvg.getImg());
                tv_pressWhite.setText(record.jsonDayAvg.getBloodPressurev());
                if (TextUtils.equals(record.jsonDayAvg.getBloodPressurev(), "-/-")) {
                    tv_whiteStates.setText("暂无数据");
                    tv_whiteStates.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_whiteStates.setText(record.jsonDayAvg.gradeNew);
                    Drawable d = holder.getContext().getResources().getDrawable(record.jsonDayAvg.getImage());
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    tv_whiteStates.setCompoundDrawables(d, null, null, null);
                }
            } else {
                tv_whiteStates.setText("暂无数据");
                tv_whiteStates.setCompoundDrawables(null, null, null, null);
            }
            if (record.jsonNightAvg != null) {
                ll_img3.setBackgroundResource(record.jsonNightAvg.getImg());
                tv_pressNight.setText(record.jsonNightAvg.getBloodPressurev());
                if (TextUtils.equals(record.jsonNightAvg.getBloodPressurev(), "-/-")) {
                    tv_nightStates.setText("暂无数据");
                    tv_nightStates.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_nightStates.setText(record.jsonNightAvg.gradeNew);
                    Drawable d = holder.getContext().getResources().getDrawable(record.jsonNightAvg.getImage());
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    tv_nightStates.setCompoundDrawables(d, null, null, null);
                }
            } else {
                tv_nightStates.setText("暂无数据");
                tv_nightStates.setCompoundDrawables(null, null, null, null);
            }
            // isExplan decides whether the nested readings list is visible, with the up arrow when
            // it is and the down arrow when it is not.
            if (record.isExplan) {
                rv_item.setVisibility(View.VISIBLE);
                cb_show.setBackgroundResource(R.mipmap.ic_blood_up);
            } else {
                rv_item.setVisibility(View.GONE);
                cb_show.setBackgroundResource(R.mipmap.ic_blood_down);
            }
            // The record and position captured here come from this bind; the activity uses the
            // position to put the toggled record back.
            cb_show.setOnClickListener(v -> {
                if (listener != null) listener.onExpandToggle(record, position);
            });

            // A new nested adapter is set up on every bind of this card; the divider and the swipe
            // touch listener are added only once per nested list.
            final RecordItemAdapter adapter = new RecordItemAdapter();
            rv_item.setAdapter(adapter);
            // The tag, keyed by the nested view's own id, marks a RecyclerView that is already set
            // up. Without it, each rebind of a recycled card would stack another divider and
            // another swipe listener.
            if (rv_item.getTag(R.id.rv_item) == null) {
                RecyclerViewUtils.initLinearHaveLineV(holder.getContext(), rv_item);
                rv_item.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(holder.getContext()));
                rv_item.setTag(R.id.rv_item, Boolean.TRUE);
            }
            adapter.setDatas(record.list);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

                }

                @Override
                public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                    return false;
                }

                @Override
                public void onItemViewClick(View view, ViewHolder holder, Object data, int position, int subPosition) {
                    handleDeleteClick(view, holder, (BloodPressureItem) data, position, subPosition);
                }

                // Only taps on tv_del are handled. When isDel is false, a toast says the record
                // cannot be deleted. Otherwise a dialog asks first; confirming removes the row
                // from this nested adapter and then passes item.id to the listener for the server
                // delete.
                public void handleDeleteClick(View view, ViewHolder holder, BloodPressureItem item, int position, int subPosition) {
                    int id = view.getId();
                    switch (id) {
                        case R.id.tv_del:
                            if (item.isDel()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(holder.getContext());
                                builder.setMessage("确定要删除该血压记录吗？");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                builder.setPositiveButton("删除血压", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The row disappears before the server answers.
                                        // deleteRecord reloads the list if the delete fails, which
                                        // brings the row back.
                                        adapter.getDatas().remove(position);
                                        adapter.notifyDataSetChanged();
                                        if (listener != null) listener.onDeleteRequested(item.id);
                                    }
                                });
                                builder.show();
                            } else {
                                ToastUtils.show(holder.getContext(), "该血压记录不支持删除");
                            }
                            break;
                    }
                }
            });
        }

        /**
         * Callbacks from a day card to the activity: a confirmed delete with the reading's id, and
         * an expand tap with the day record and its index.
         */
        public interface RecordListener {
            void onDeleteRequested(String id);

            void onExpandToggle(BloodPressureDayRecord record, int position);
        }
    }

    /**
     * Sends the delete request. The reply is logged; when the delete fails, the user is told and
     * the list is reloaded so the local removal does not stay.
     */
    private void deleteRecord(String id) {
        LogUtils.e("删除开始");
        StringBuffer buffer = new StringBuffer();
        // The id is appended to the query as given, with no encoding.
        buffer.append("jzgxp/healthdata/delete?id=");
        buffer.append(id);
        String url = buffer.toString();
        TypedRequest.get(baseActivity, url, String.class, new TypedRequest.DataCallback() {
            // No loading view is shown for a delete.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ApiResult result) {
                LogUtils.e("删除结束");
                LogUtils.e(result.rawJson);
                // On success nothing more runs, so the local removal made before the request
                // stays.
                if (!result.isSuccess()) {
                    ToastUtils.show(baseContext, "删除失败");
                    // Reloads from the first page, which replaces the list and brings back the
                    // removed row.
                    onRefresh();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.show(baseContext, "删除失败");
                onRefresh();
            }

            @Override
            public void onNoNetwork() {
                ToastUtils.show(baseContext, "删除失败");
                onRefresh();
            }
        });
    }
}

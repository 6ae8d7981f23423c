/*
 * Shows a paged list of recommended doctors fetched from "jzgxp/medidoctor/doctor" with itemGroup
 * 1. logicData wraps DocListAdapter in a LoadMoreWrapper with a LoadMoreView footer and makes the
 * first request. Reaching the end of the list advances the inherited pageNo and calls loadDoctors
 * again, while onRefresh and the footer's error retry reset pageNo to FIRST_PAGE. loadDoctors
 * remembers the page it asked for, so late replies are dropped; the first page replaces the rows
 * and later pages append. Tapping a row opens DocDetailsActivity.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseDocAdapter;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo3;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家推荐
 */
public class RecommendDocActivity extends BaseFrameActivity {

    private String city;
    private RecyclerView recyclerView;
    /**
     * docAdapter holds the rows and loadMoreWrapper wraps it to add the loadMoreView footer; the
     * RecyclerView is given the wrapper, so data changes are announced through
     * loadMoreWrapper.notifyDataSetChanged.
     */
    private DocListAdapter docAdapter;
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getStringExtra returns null when the extra is absent.
        city = getIntent().getStringExtra("city");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_recommend_doc);
        getMainTitle().setText("专家推荐");

    }

    @Override
    protected void findViews() {
        recyclerView = findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        initPtrFrameLayout();
        setEnable(false);
    }

    @Override
    protected void logicData() {
        // The adapter must exist before addListener registers its click listener on it, or that
        // call throws NullPointerException.
        docAdapter = new DocListAdapter();
        loadMoreWrapper = new LoadMoreWrapper(docAdapter);
        recyclerView.setAdapter(loadMoreWrapper);

        // The footer gets its retry listener before it is attached to the wrapper.
        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Resetting to page 1 makes the reload replace the list (see the pageNo == FIRST_PAGE
                // branch) rather than append after the failed page.
                pageNo = FIRST_PAGE;
                loadDoctors();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo only advances when loadMoreView.canLoad() allows it; for example, from
                // page 2 a granted request asks for page 3, and its reply is appended.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadDoctors();
                }
            }
        });
        // The first request uses whatever pageNo the base class starts with.
        loadDoctors();
    }

    @Override
    protected void addListener() {
        docAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewPosition) {
                // Clicks on a row's sub-views are routed to itemClick, which does nothing on this
                // screen.
                itemClick(view, holder, (DoctorInfo3) o, position, viewPosition);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                Bundle bundle = new Bundle();
                // The row's DoctorInfo3 id is passed under "idDoctor", the same key
                // SearchFreeCliicDocActivity uses for DocDetailsActivity.
                bundle.putString("idDoctor", ((DoctorInfo3) datas.get(position)).id);
                openActivity(DocDetailsActivity.class, bundle);
            }

            public void itemClick(View view, ViewHolder holder, DoctorInfo3 doc, int position, int viewPosition) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo makes the reply replace the list, and it also makes any reply still
        // pending for a later page stale through the requestPage check.
        pageNo = FIRST_PAGE;
        loadDoctors();
    }

    @Override
    public boolean isEmpty() {
        // Returns true both before logicData has built the adapter and when the adapter has no
        // rows.
        return docAdapter == null || docAdapter.isEmpty();
    }

    /**
     * Posts itemGroup 1 with the current page and pageSize. Because of the requestPage check, the
     * callback's pageNo equals the requested page, and that value decides between replace and
     * append.
     */
    private void loadDoctors() {
        Map temp = new HashMap();
        temp.put("itemGroup", 1);
        // This is captured in a final local because the callback runs later, after scrolling or a
        // refresh may have changed pageNo.
        final int requestPage = pageNo;
        temp.put("pageNumber", requestPage);
        temp.put("pageSize", pageSize);
        TypedRequest.post5(baseActivity, "jzgxp/medidoctor/doctor", temp, DoctorInfo3.class, new TypedRequest.DataCallback<DoctorInfo3>() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult<DoctorInfo3> result) {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNo) {
                    return;
                }
                // The loading state started in onStart is ended before any of the branches below.
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    List datas = (List) result.data;
                    // An empty page sets footer state 3 and shows the empty view, even when
                    // earlier pages are already listed.
                    if (datas == null || datas.isEmpty()) {
                        loadMoreView.setState(3);
                        showEmptyView("", R.mipmap.icon_doc_null);
                        return;
                    }
                    if (pageNo == FIRST_PAGE) {
                        docAdapter.setDatas(datas);
                    } else {
                        docAdapter.addDatas(datas);
                    }
                    // A short page sets state 3 and a full page sets state 1. With pageSize 10, 10
                    // rows give 1 and 7 rows give 3.
                    loadMoreView.setState(datas.size() < pageSize ? 3 : 1);
                    loadMoreWrapper.notifyDataSetChanged();
                } else {
                    // A server-reported failure sets state 3 and shows the message. The empty view
                    // appears only for page one, so rows that were already appended stay visible.
                    loadMoreView.setState(3);
                    showToast(result.getErrorMessage());
                    if (pageNo == FIRST_PAGE) {
                        showEmptyView("", R.mipmap.icon_doc_null);
                    }
                }
            }

            @Override
            public void onError3(Throwable t) {
                // A thrown failure ends the loading state and sets footer state 3, and it shows
                // the empty view only when the first page was being loaded.
                restoreView();
                refreshComplete();
                loadMoreView.setState(3);
                if (pageNo == FIRST_PAGE) {
                    showEmptyView("", R.mipmap.icon_doc_null);
                }
            }

            @Override
            public void onNoNetwork() {
                // Only the toast and refreshComplete run here, so the footer state is left as it
                // was.
                showToast("请检查网络连接");
                refreshComplete();
            }
        });

    }

    /**
     * Binds DoctorInfo3 rows for this list. The selection mark is always hidden.
     */
    static class DocListAdapter extends BaseDocAdapter {

        /**
         * Each item is cast to DoctorInfo3, so the adapter's data must hold only that type.
         */
        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            bindItem(holder, (DoctorInfo3) o, position);
        }

        public DocListAdapter() {
        }

        protected void bindItem(ViewHolder holder, DoctorInfo3 docInfo, int position) {
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvLevel = (TextView) holder.getView(R.id.tv_level);
            TextView tvHospital = (TextView) holder.getView(R.id.tv_hospital);
            TextView tvGoodAt = (TextView) holder.getView(R.id.tv_goodAt);
            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            ImageView ivSelected = (ImageView) holder.getView(R.id.iv_select);
            ivSelected.setVisibility(View.GONE);//隐藏选中标识

            tvName.setText(NullUtils.notNull(docInfo.name));
            tvLevel.setText(docInfo.getLevel());
            tvHospital.setText(NullUtils.notNull(docInfo.hospital));
            tvGoodAt.setText(docInfo.getMajor());
            // A non-empty head URL is loaded as a circle with placeholderIcon as its placeholder.
            // Otherwise placeholderIcon itself is drawn into the circle, with -1 as the third
            // argument.
            if (!NullUtils.isEmpty(docInfo.getDocHead())) {
                ImageUtils.circleImg(docInfo.getDocHead(), ivHead, placeholderIcon);
            } else {
                ImageUtils.circleImg(placeholderIcon, ivHead, -1);
            }
            //判断图文是否开启
            if (docInfo.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, docInfo.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, docInfo.getSalesCountImg() + "人咨询");
            } else {
                // This branch resets the icon, colour, price and count that the enabled branch
                // sets, because a recycled holder may still show another doctor's values.
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");

            }
            //判断电话是否开启
            if (docInfo.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, docInfo.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, docInfo.getSalesCountTel() + "人咨询");
            } else {
                // This is the same reset as for image-text consulting, applied to the phone
                // fields.
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }

        }
    }
}

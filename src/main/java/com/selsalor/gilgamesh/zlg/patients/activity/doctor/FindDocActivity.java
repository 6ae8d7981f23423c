/*
 * Shows a paged list of doctors for the city passed in the launching intent, fetched from the
 * famousDocs search endpoint and drawn by the nested adapter inside a load-more wrapper. The base
 * activity's hooks read the intent, inflate the layout, bind the views, build the adapters and
 * start the first load, and then attach the click handlers. Paging state is the inherited pageNo:
 * pull-to-refresh and the footer's error retry reset it to the first page, and reaching the list
 * end increments it. A successful reply is applied only if pageNo still equals the page it asked
 * for. Tapping a row opens that doctor's details, and both the title-bar search icon and the
 * search bar open the doctor search screen.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActionBarActivity;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseDocAdapter;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc:查找医生
 */
public class FindDocActivity extends BaseFrameActivity {

    private ImageView backView;
    private LinearLayout searchLayout;
    private LinearLayout searchRootLayout;
    private RecyclerView recyclerView;
    /**
     * Created in logicData and null before then, which is why isEmpty checks for null and why
     * addListener can only run after logicData.
     */
    private FindDocAdapter docAdapter;

    //加载更多
    private LoadMoreView loadMoreView;
    /**
     * Wraps docAdapter so the list gets a footer row driven by loadMoreView; change notifications
     * go through the wrapper so the footer is redrawn with the items.
     */
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Value of the "city" intent extra, null when the extra is absent, and sent as addrCity with
     * every page request.
     */
    private String city;

    //////////////////////////////////生命周期////////////////

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent sees when this screen starts
        // and stops being shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_find_doc);
        getMainRelativeLayout().setVisibility(View.VISIBLE);
        getMainTitle().setText("寻找名医");

    }

    @Override
    protected void findViews() {
        backView = (ImageView) findView(R.id.iv_back);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        searchRootLayout = (LinearLayout) findView(R.id.ll_search_root);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        // Hides ll_search_root at start, and nothing in this class shows it again.
        searchRootLayout.setVisibility(View.GONE);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        docAdapter = new FindDocAdapter();
        loadMoreWrapper = new LoadMoreWrapper(docAdapter);
        // The wrapper, not docAdapter, is what the RecyclerView holds, so the footer row comes
        // after the doctor rows.
        recyclerView.setAdapter(loadMoreWrapper);

        //加载更多
        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // Retrying after a failure restarts at the first page rather than re-requesting
                // the failed page, so the reply replaces the list instead of appending to it.
                pageNo = FIRST_PAGE;
                loadDoctors();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is advanced before the request so loadDoctors sends the next page; when
                // canLoad is false, nothing changes and nothing is sent.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadDoctors();
                }
            }
        });

        // First request, made with whatever pageNo the base class starts with.
        loadDoctors();
    }

    @Override
    protected void addListener() {
        // The right-hand title-bar icon opens the same search screen as the ll_search bar; its
        // image and text callbacks are left empty.
        addRightPicView(R.mipmap.icon_search_black, new BaseActionBarActivity.OnRightViewListener() {
            @Override
            public void onClick(View view) {
                openActivity(DocSearchActivity.class);
            }

            @Override
            public void onImageView(ImageView mImageView) {
            }

            @Override
            public void onTextView(TextView mTextView) {

            }
        });
        MotionEventUtils.motionEvent(backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MotionEventUtils.motionEvent(searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(DocSearchActivity.class);
            }
        });

        docAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<Object>() {

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int viewType) {
                // The adapter is typed on Object, so the item is cast here, and any item that is
                // not a DoctorInfo would throw ClassCastException.
                DoctorInfo info = (DoctorInfo) o;
                onDoctorItemClick(view, holder, info, position, viewType);
            }

            public void onDoctorItemClick(View view, ViewHolder holder, DoctorInfo info, int position, int viewType) {

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<Object> datas, int position) {
                Bundle bundle = new Bundle();
                // Concatenation with an empty string turns the account id into a String, whatever
                // its declared type, for the "idDoctor" extra.
                bundle.putString("idDoctor", "" + ((DoctorInfo) datas.get(position)).idDoctorAccount);
                openActivity(DocDetailsActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<Object> datas, int position) {
                return false;
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh returns to the first page so that the reply replaces the rows through setDatas
        // rather than appending.
        pageNo = FIRST_PAGE;
        loadDoctors();
    }

    @Override
    public boolean isEmpty() {
        return docAdapter == null || docAdapter.isEmpty();
    }

    ///////////////////////////////////请求部分///////////////////
    private void loadDoctors() {
        // pageNumber is taken from a snapshot of pageNo, so the callbacks can compare it with
        // pageNo when the reply arrives.
        Map<String, Object> map = new HashMap<>();
        // Pages count from 1; every pageNo == FIRST_PAGE check below treats page 1 as a fresh list.
        final int requestPage = pageNo;
        map.put("pageNumber", requestPage);
        map.put("pageSize", pageSize);
        map.put("addrCity", city);
        TypedRequest.requestWithParams(baseActivity, "jzgxp/doctorSearch/famousDocs", map, DoctorInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadingView();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final ApiResult apiResult) {
                // A reply for a page other than the current one is out of date.
                if (requestPage != pageNo) {
                    return;
                }
                // Only a reply for the current page restores the view and ends the refresh
                // animation; a stale reply leaves both to the newer request.
                restoreView();
                refreshComplete();

                if (apiResult.isSuccess()) {
                    // Unchecked cast of the payload; a null or empty list ends paging with state
                    // 3.
                    List<Object> datas = (List<Object>) apiResult.data;
                    if (datas == null || datas.isEmpty()) {
                        loadMoreView.setState(3);
                        // An empty first page counts as no results, while an empty later page
                        // keeps the rows already shown.
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.mipmap.icon_doc_null);
                        }
                        return;
                    }
                    // The first page replaces the adapter's rows and later pages append: with
                    // pageSize 10, a full second page grows the list from 10 to 20 rows.
                    if (pageNo == FIRST_PAGE) {
                        docAdapter.setDatas(datas);
                    } else {
                        docAdapter.addDatas(datas);
                    }

                    // A full page sets state 1 and a shorter one sets state 3: with pageSize 10,
                    // 10 rows give 1 and 7 rows give 3.
                    loadMoreView.setState(datas.size() >= pageSize ? 1 : 3);
                    loadMoreWrapper.notifyDataSetChanged();
                } else {
                    // A server-reported failure sets the same state as an empty page and shows the
                    // server's message as a toast.
                    loadMoreView.setState(3);
                    showToast(apiResult.getErrorMessage());

                    if (pageNo == FIRST_PAGE) {
                        showEmptyView("", R.mipmap.icon_doc_null);
                    }
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
                refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                restoreView();
                refreshComplete();
                loadMoreView.setState(3);
                // A request failure shows the empty view only for the first page.
                if (pageNo == FIRST_PAGE) {
                    showEmptyView("", R.mipmap.icon_doc_null);
                }
            }
        });
    }

    //////////////////////////////////适配器//////////
    static class FindDocAdapter extends BaseDocAdapter {

        /**
         * Each item is cast to DoctorInfo and bound by bindDoctor; placeholderIcon is inherited
         * from BaseDocAdapter.
         */
        @Override
        protected void convert(ViewHolder viewHolder, Object item, int position) {
            DoctorInfo data = (DoctorInfo) item;
            bindDoctor(viewHolder, data, position);
        }

        public FindDocAdapter() {
        }

        protected void bindDoctor(ViewHolder holder, DoctorInfo data, int position) {
            TextView docName = (TextView) holder.getView(R.id.tv_name);
            TextView levelTv = (TextView) holder.getView(R.id.tv_level);
            TextView tvHospital = (TextView) holder.getView(R.id.tv_hospital);
            TextView tvGoodAt = (TextView) holder.getView(R.id.tv_goodAt);
            ImageView headImg = (ImageView) holder.getView(R.id.iv_head);
            ImageView ivSelect = (ImageView) holder.getView(R.id.iv_select);

            // The selection icon is set to match isSelected, but the view is kept GONE in this
            // list.
            ivSelect.setVisibility(View.GONE);

            if (data.isSelected) {
                ivSelect.setImageResource(R.drawable.icon_cb_round_yes);
            } else {
                ivSelect.setImageResource(R.drawable.icon_cb_round_no);
            }
            ivSelect.setVisibility(View.GONE);

            // With no head image URL, placeholderIcon itself is drawn as the circular avatar;
            // otherwise the URL is loaded, with placeholderIcon passed alongside it.
            if (NullUtils.isEmpty(data.getDocHead())) {
                ImageUtils.circleImg(placeholderIcon, headImg, -1);
            } else {
                ImageUtils.circleImg(data.getDocHead(), headImg, placeholderIcon);
            }

            // The name and organisation go through NullUtils.notNull before setText, while level
            // and specialty come straight from the model getters.
            docName.setText(NullUtils.notNull(data.nmEmp));
            levelTv.setText(data.getLevel());
            tvHospital.setText(NullUtils.notNull(data.nmOrg));
            tvGoodAt.setText(data.getSpecSkl());

            // Both branches rewrite the icon, price colour, price text and count, because row
            // views are recycled and would otherwise keep an earlier doctor's values; "#FD5C24" is
            // used when the flag is set and "#999999" when it is not.
            if (data.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, data.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, data.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }

            // Same pattern for the phone consultation block, driven by getFlagTel, getPriceTel and
            // getSalesCountTel.
            if (data.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, data.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, data.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }
        }
    }
}

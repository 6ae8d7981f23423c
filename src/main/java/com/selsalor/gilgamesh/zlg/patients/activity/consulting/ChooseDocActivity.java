/*
 * Shows a list of doctors and lets the patient pick one for a consultation order before submitting
 * it. Followed doctors load first, and that load always leads on to page pageNo of unfollowed
 * doctors. Unfollowed doctors then arrive page by page through a load-more footer, and every row
 * lands in the one DoctorAdapter list. Tapping a row makes it the selected doctor, and the confirm
 * button copies that doctor into orderTemplate and calls submit. A refresh clears the list and
 * starts this chain again, and a PayEvent closes the screen.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseDocActivity extends BaseConsultActivity {
    /**
     * The RecyclerView is given this wrapper, not the adapter, so every change to the adapter's
     * data is followed by loadMoreWrapper.notifyDataSetChanged() rather than a notify on the
     * adapter.
     */
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Footer view whose state is set in loadUnfollowedDoctors: 1 after a full page, 3 after a
     * short, empty or failed one.
     */
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    /**
     * One list holds followed doctors followed by unfollowed pages; the selection flag lives on
     * each DoctorInfo, not in the adapter.
     */
    private DoctorAdapter adapter;
    private LinearLayout searchLayout;
    private TextView confirmText;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page analytics calls are paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_choose_doc);
        getMainTitle().setText("选择医生");
    }

    @Override
    protected void findViews() {
        confirmText = (TextView) findView(R.id.tv_confirm);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        RecyclerViewUtils.initLinearV(baseContext, recyclerView, R.color.main_bg, R.dimen.dip_10);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        adapter = new DoctorAdapter();
        loadMoreWrapper = new LoadMoreWrapper<>(adapter);
        recyclerView.setAdapter(loadMoreWrapper);

        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {

            }
        });

        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadMoreView.canLoad()) {
                    // pageNo is advanced before the request so loadUnfollowedDoctors can capture
                    // the new page number and compare it when the reply arrives.
                    pageNo++;
                    loadUnfollowedDoctors();
                }
            }
        });

        // Only the followed list is requested here; its callback starts the first unfollowed page.
        loadFollowedDoctors();
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The search screen receives the same orderTemplate under the key "createPayVo".
                b.putSerializable("createPayVo", orderTemplate);
                openActivity(ConsultSearchDocActivity.class, b);
            }
        });

        MotionEventUtils.motionEvent(confirmText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps leave at most one doctor selected, so this loop normally builds zero or
                // one goods entry and fills the order's doctor fields from that doctor.
                List<GoodsVo> goodsList = new ArrayList<>();
                List<DoctorInfo> list = adapter.getDatas();
                for (DoctorInfo doc : list) {
                    if (doc.isSelected) {
                        orderTemplate.docId = doc.idThirdPlatform;
                        orderTemplate.docName = doc.nmEmp;
                        orderTemplate.idDoctorAccount = doc.idDoctorAccount;
                        GoodsVo g = new GoodsVo();
                        g.cdTypeGoods = "1";
                        // The goods entry always uses the doctor's picture-consult service id and
                        // price (idServiceImg, priceImg), whichever consult types the row shows.
                        g.idService = doc.idServiceImg;
                        g.noGoods = "1";
                        g.price = doc.priceImg;
                        goodsList.add(g);
                    }
                }

                // goods is stored on orderTemplate before the check, so an empty list is left
                // there when the toast returns early.
                orderTemplate.goods = goodsList;
                if (NullUtils.isEmpty(orderTemplate.goods)) {
                    showToast("请选择医生");
                    return;
                }

                submit(orderTemplate);
            }
        });

        adapter.setOnItemClickListener(adapterListener);
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first unfollowed page and clears existing rows before reloading.
        pageNo = FIRST_PAGE;
        // Both loaders append with addDatas, so without this clear a refresh would show every
        // doctor twice.
        adapter.getDatas().clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadFollowedDoctors();
    }

    @Override
    public boolean isEmpty() {
        // adapter is created in logicData, so a null adapter counts as empty.
        return adapter == null || adapter.isEmpty();
    }


    /**
     * 先显示已关注的医生，未关注的医生数据由loadUnfollowedDoctors加载
     */
    private void loadFollowedDoctors() {
        // Every outcome except no network continues to loadUnfollowedDoctors, so that method is
        // the one that clears the loading view and ends the refresh.
        TypedRequest.getList(baseActivity, "jzgxp/doctorSearch/followlist", DoctorInfo.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                //初始加载，展示loading
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    List<DoctorInfo> list = (List<DoctorInfo>) result.data;
                    if (!NullUtils.isEmpty(list)) {
                        // Followed doctors are appended first so they appear above the unfollowed
                        // pages.
                        adapter.addDatas(list);
                        loadMoreWrapper.notifyDataSetChanged();
                        loadUnfollowedDoctors();     //加载未关注的
                    } else {
                        loadUnfollowedDoctors();     //加载未关注的
                    }
                } else {
                    loadUnfollowedDoctors();     //加载未关注的
                }
            }

            @Override
            public void onError(Throwable ex) {
                loadUnfollowedDoctors();     //加载未关注的
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
                refreshComplete();
            }
        });
    }

    private void loadUnfollowedDoctors() {
        // The page is captured at request time so the reply can be matched against pageNo when it
        // arrives.
        final int requestPage = pageNo;
        String api = new StringBuffer("jzgxp/doctorSearch/unfollowlist")
                .append("?pageNumber=").append(requestPage)
                .append("&pageSize=").append(pageSize)
                .toString();

        TypedRequest.getList(baseActivity, api, DoctorInfo.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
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
                    List<DoctorInfo> list = (List<DoctorInfo>) result.data;
                    if (!NullUtils.isEmpty(list)) {
                        // With pageSize 10, a reply of 10 rows sets state 1, meaning more may
                        // follow, while a reply of 7 rows sets state 3, the end of the list.
                        loadMoreView.setState(list.size() >= pageSize ? 1 : 3);
                        adapter.addDatas(list);
                        loadMoreWrapper.notifyDataSetChanged();
                    } else {
                        loadMoreView.setState(3);

                        // Only an empty first page swaps in the empty view; an empty later page
                        // just ends the footer.
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.mipmap.icon_doc_null);
                        }
                    }
                } else {
                    // A failed result shows the empty view only for the first page.
                    loadMoreView.setState(3);

                    if (pageNo == FIRST_PAGE) {
                        showEmptyView("", R.mipmap.icon_doc_null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Unlike onSuccess, this path does not compare requestPage with pageNo and leaves
                // the footer state as it was.
                restoreView();
                refreshComplete();

                if (pageNo == FIRST_PAGE) {
                    showEmptyView("", R.mipmap.icon_doc_null);
                }
            }

            @Override
            public void onNoNetwork() {
                // Only a toast is shown here; the refresh indicator and footer state are left
                // unchanged.
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Row taps handle selection; per-view clicks go to onItemViewClickDoctor, and long clicks
     * return false.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener() {
        @Override
        public void onItemViewClick(View view, ViewHolder holder, Object bean, int position, int viewId) {
            onItemViewClickDoctor(view, holder, (DoctorInfo) bean, position, viewId);
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            // Every flag is cleared before the tapped row is toggled, so the toggle always ends at
            // true. If A is selected and B is tapped, A becomes false and B true; tapping B again
            // leaves it selected.
            for (DoctorInfo info : (List<DoctorInfo>) list) {
                info.isSelected = false;
            }

            ((DoctorInfo) list.get(position)).isSelected = !((DoctorInfo) list.get(position)).isSelected;
            loadMoreWrapper.notifyDataSetChanged();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
            return false;
        }

        public void onItemViewClickDoctor(View view, ViewHolder holder, DoctorInfo info, int position, int viewId) {

        }
    };

    /**
     * Handled on the main thread; any PayEvent ends this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void back(PayEvent event) {
        finish();
    }


    /**
     * Binds one doctor row: selection mark, head image, text fields and the picture and phone
     * consult blocks.
     */
    static class DoctorAdapter extends BaseDocAdapter {

        @Override
        protected void convert(ViewHolder holder, Object bean, int position) {
            bindDoctor(holder, (DoctorInfo) bean, position);
        }

        protected void bindDoctor(ViewHolder holder, DoctorInfo info, int position) {
            TextView nameText = holder.getView(R.id.tv_name);
            TextView levelText = holder.getView(R.id.tv_level);
            TextView hospitalText = holder.getView(R.id.tv_hospital);
            TextView goodAtText = holder.getView(R.id.tv_goodAt);
            ImageView iconImg = holder.getView(R.id.iv_head);
            ImageView selectImg = holder.getView(R.id.iv_select);

            // Both branches set an image because rows are recycled and would otherwise keep a
            // previous row's mark.
            if (info.isSelected) {
                selectImg.setImageResource(R.drawable.icon_cb_round_yes);
            } else {
                selectImg.setImageResource(R.drawable.icon_cb_round_no);
            }

            // Without a head URL the placeholder is drawn directly, with -1 passed as the third
            // argument.
            if (NullUtils.isEmpty(info.getDocHead())) {
                ImageUtils.circleImg(placeholderIcon, iconImg, -1);
            } else {
                ImageUtils.circleImg(info.getDocHead(), iconImg, placeholderIcon);
            }


            nameText.setText(NullUtils.notNull(info.nmEmp));
            levelText.setText(info.getLevel());
            hospitalText.setText(NullUtils.notNull(info.nmOrg));
            goodAtText.setText(info.getSpecSkl());

            // A picture consult that is switched on shows its price and "N人咨询" count in orange;
            // one that is off shows "未开通" in grey and clears the count so a recycled row drops its
            // old count.
            if (info.getFlagImg()) {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, info.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, info.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }

            // The phone consult block follows the same on/off rule using the phone flag, price and
            // sales count.
            if (info.getFlagTel()) {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, info.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, info.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }
        }
    }
}

/*
 * Lets the user search doctors by name, pick one, and turn that pick into an order for an
 * image-text consultation. search resets paging, and loadDocs posts the keyword and page number,
 * clearing the list on the first page and appending the later pages that the load-more wrapper
 * asks for. Row clicks keep one doctor marked through its isSelected flag. onConfirm copies that
 * doctor into the CreatePayVo taken from the intent and hands it to submit. submit creates the
 * order, then opens a result screen when the fee is zero and the payment screen otherwise.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.activity.BaseSearchActiviy;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.base.BaseDocAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ResultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.OrderInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.CreatePayVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图文咨询-搜索医生
 */

public class ConsultSearchDocActivity extends BaseSearchActiviy {
    /**
     * Holds the DoctorInfo rows. The RecyclerView shows wrapper rather than adapter, so every
     * change to the rows is notified through wrapper.
     */
    private DocListAdapter adapter;
    /**
     * Last search text, kept so the load-more callback can fetch further pages for the same query.
     */
    private String keyword;
    private LoadMoreView loadMoreView;
    private LoadMoreWrapper wrapper;
    /**
     * Order draft read from the intent extra createPayVo. onConfirm fills in its doctor and goods
     * fields before submit sends it.
     */
    private CreatePayVo createPayVo;
    @Override
    protected void getIntentData() {
        super.getIntentData();
        createPayVo = (CreatePayVo) getIntent().getSerializableExtra("createPayVo");
    }

    @Override
    protected void onConfirm() {
        // Each selected doctor overwrites the doctor fields and adds one goods line with type 1,
        // quantity 1, and the doctor's image-text service id and price. Row clicks leave only one
        // doctor selected, so this yields one line.
        List<GoodsVo> goodsVoList = new ArrayList<>();
        for (DoctorInfo doc : (List<DoctorInfo>) adapter.getDatas()) {
            if (doc.isSelected) {
                createPayVo.docId = doc.idThirdPlatform;
                createPayVo.docName = doc.nmEmp;
                createPayVo.idDoctorAccount = doc.idDoctorAccount;
                GoodsVo goods = new GoodsVo();
                goods.cdTypeGoods = "1";
                goods.idService = doc.idServiceImg;
                goods.noGoods = "1";
                goods.price = doc.priceImg;
                goodsVoList.add(goods);
            }
        }
        createPayVo.goods = goodsVoList;
        // With nothing selected the goods list is empty, so the user is prompted and no order is
        // made. goods has still been replaced by the empty list.
        if (NullUtils.isEmpty(createPayVo.goods)) {
            showToast("请选择医生");
            return;
        }
        submit(createPayVo);
    }

    @Override
    protected void search(String keyword) {
        // Resetting pageNo to FIRST_PAGE makes loadDocs clear the old rows in onStart before the
        // new results arrive.
        this.keyword = keyword;
        pageNo = FIRST_PAGE;
        loadDocs();
    }

    @Override
    protected void addListener() {
        super.addListener();
        // Needs adapter to be non-null, which logicData provides by creating it.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int requestCode) {
                onItemSelect(view, holder, (DoctorInfo) o, position, requestCode);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List adaData, int position) {
                // All flags are cleared before the clicked one is flipped, so every click leaves
                // exactly that row selected and a second click does not deselect it.
                for (DoctorInfo i : (List<DoctorInfo>) adaData) {
                    i.isSelected = false;
                }
                ((DoctorInfo) adaData.get(position)).isSelected = !((DoctorInfo) adaData.get(position)).isSelected;
                wrapper.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List adaData, int position) {
                return false;
            }

            public void onItemSelect(View view, ViewHolder holder, DoctorInfo adaData, int position, int requestCode) {

            }
        });
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty until logicData creates the adapter, and also while the adapter holds no
        // rows.
        if (adapter == null || adapter.isEmpty())
            return true;
        return false;
    }

    @Override
    protected void logicData() {
        adapter = new DocListAdapter();
        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        // The list shows the LoadMoreWrapper, which adds the footer around adapter's rows.
        wrapper = new LoadMoreWrapper<>(adapter);
        recyclerView.setAdapter(wrapper);

        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
            }
        });
        wrapper.setLoadMoreView(loadMoreView);
        wrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad gates the request, so pageNo only advances when the footer allows
                // another page. The next page reuses the stored keyword.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadDocs();
                }
            }
        });
    }

    private void loadDocs() {
        HashMap<String, Object> params = new HashMap<>();
        // The request sends the keyword as name and the current page as pageNumber, and the reply
        // rows are parsed as DoctorInfo.
        params.put("name", keyword);
        params.put("pageNumber", pageNo);
        TypedRequest.post(baseActivity, "jzgxp/doctorSearch/search", params, DoctorInfo.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                // Only a first-page load clears rows, so the results of later pages are appended.
                if (pageNo == FIRST_PAGE) {
                    adapter.clear();
                }
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                if (result.isSuccess()) {
                    List<DoctorInfo> data = (List<DoctorInfo>) result.data;
                    if (!NullUtils.isEmpty(data)) {
                        // A page shorter than pageSize sets footer state 3, and a full page sets
                        // state 1. With pageSize 10, for example, 7 rows give 3 and 10 rows give
                        // 1.
                        loadMoreView.setState(data.size() < pageSize ? 3 : 1);
                        adapter.addDatas(data);
                        wrapper.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the footer and the rows as they are. Only an
                        // empty first page shows the no-results view.
                        if (pageNo == FIRST_PAGE) {
                            loadMoreView.setState(3);
                            showEmptyView("暂无搜索结果", -1);
                        }
                    }
                } else {
                    // A server failure sets footer state 3 and shows the server's message. The
                    // empty view appears only when the first page failed.
                    loadMoreView.setState(3);
                    showToast(result.getErrorMessage());
                    if (pageNo == FIRST_PAGE) {
                        showEmptyView("暂无搜索结果", -1);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                restoreView();
                refreshComplete();
                // Shown only for the first page.
                if (pageNo == FIRST_PAGE) {
                    showEmptyView("暂无搜索结果", -1);
                }
            }

            @Override
            public void onNoNetwork() {
                // When there is no network, the only response is a toast.
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Finishes this screen when a PayEvent is delivered on the main thread, such as the one
     * createOrder posts for a free order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void back(PayEvent event) {
        finish();
    }

    protected void submit(CreatePayVo createPayVo) {
        // A null draft makes submit do nothing.
        if (createPayVo == null) {
            return;
        }
        createOrder(createPayVo);
    }

    private void createOrder(CreatePayVo createPayVo) {
        // Shows a blocking dialog while the order is created. Both the success path and the error
        // path dismiss it.
        requestCreateOrder(createPayVo, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("正在下单");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                if (result.isSuccess()) {
                    final OrderInfo order = (OrderInfo) result.data;
                  // A zero total fee skips payment: a PayEvent is posted, and the result screen
                  // opens with the doctor id and order id while this screen closes. Any other fee
                  // passes the draft as doPay and the order as CreateOrderVo to the payment
                  // screen, which opens on top of this one.
                  if (0f==order.totalfee.floatValue()) {
                      EventBusUtils.post(new PayEvent());
                      Bundle bundle = new Bundle();
                      bundle.putString("docId", createPayVo.docId);
                      bundle.putString("idOrder", order.idOrder);
                      openActivityAndCloseThis(ResultPayActivity.class, bundle);
                  } else {
                      Bundle bundle = new Bundle();
                      bundle.putSerializable("doPay", createPayVo);
                      bundle.putSerializable("CreateOrderVo", order);
                      openActivity(ConsultPayActivity.class, bundle);
                  }
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadDialog();
                showToast("下单失败，请重试");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * 预生成订单
     */
    protected void requestCreateOrder(CreatePayVo createPayVo, TypedRequest.DataCallback callback) {
        // Posts the body built by getOrderCreateVo and parses the reply as OrderInfo. Because the
        // method is protected, a subclass can send a different request while keeping the same
        // callback.
        TypedRequest.post(baseActivity, ApiConfig.orderGenerateByNetHospitalUrl, createPayVo.getOrderCreateVo(), OrderInfo.class, callback);
    }

    @Override
    protected boolean isBottomVisible() {
        return true;
    }

    /**
     * Binds each row to a DoctorInfo. The row layout and placeholderIcon come from BaseDocAdapter.
     */
    static class DocListAdapter extends BaseDocAdapter {
        public DocListAdapter() {
            super();
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            bind(holder, (DoctorInfo) o, position);
        }

        protected void bind(ViewHolder holder, DoctorInfo one, int position) {
            TextView name = (TextView) holder.getView(R.id.tv_name),
                    level = (TextView) holder.getView(R.id.tv_level),
                    hospital = (TextView) holder.getView(R.id.tv_hospital),
                    goodAt = (TextView) holder.getView(R.id.tv_goodAt);
            ImageView head = (ImageView) holder.getView(R.id.iv_head),
                    select = (ImageView) holder.getView(R.id.iv_select);
            // 选择相关
            if (one.isSelected) {
                select.setImageResource(R.drawable.icon_cb_round_yes);
            } else {
                select.setImageResource(R.drawable.icon_cb_round_no);
            }
            // With no head image URL, the placeholder itself is drawn as the circular image.
            // Otherwise the URL is loaded and placeholderIcon is passed along.
            if (NullUtils.isEmpty(one.getDocHead())) {
                ImageUtils.circleImg(placeholderIcon, head, -1);
            } else {
                ImageUtils.circleImg(one.getDocHead(), head, placeholderIcon);
            }
            name.setText(NullUtils.notNull(one.nmEmp));
            level.setText(one.getLevel());
            hospital.setText(NullUtils.notNull(one.nmOrg));
            goodAt.setText(one.getSpecSkl());
            // 图文
            if (one.getFlagImg()) {
                // An open service shows its price in orange and its sales count followed by 人咨询. A
                // closed service shows 未开通 in gray and blanks the count. Both branches set every
                // view because recycled holders still carry the previous row's values.
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#FD5C24");
                holder.setText(R.id.tv_img_text_consult_price, one.getPriceImg());
                holder.setText(R.id.tv_img_text_consult_count, one.getSalesCountImg() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_img_text_consult, R.mipmap.ic_un_img_text_consult);
                holder.setTextColor(R.id.tv_img_text_consult_price, "#999999");
                holder.setText(R.id.tv_img_text_consult_price, "未开通");
                holder.setText(R.id.tv_img_text_consult_count, "");
            }
            // 电话
            if (one.getFlagTel()) {
                // Telephone consultation follows the same pattern, driven by getFlagTel and its
                // own price and count.
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#FD5C24");
                holder.setText(R.id.tv_phone_consult_price, one.getPriceTel());
                holder.setText(R.id.tv_phone_consult_count, one.getSalesCountTel() + "人咨询");
            } else {
                holder.setImageResource(R.id.iv_phone_consult, R.mipmap.ic_un_phone_consult);
                holder.setTextColor(R.id.tv_phone_consult_price, "#999999");
                holder.setText(R.id.tv_phone_consult_price, "未开通");
                holder.setText(R.id.tv_phone_consult_count, "");
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to Umeng analytics. It is paired with the MobclickAgent.onPause
        // call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

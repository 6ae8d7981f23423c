/*
 * Shows a paged list of the patient's orders, filtered by the status code passed in the "states"
 * argument. getAndInitView builds the view, and loadData wraps the adapter in a LoadMoreWrapper.
 * Every path into the list goes through loadOrders: lazyLoad, pull-to-refresh, scrolling to the
 * end, the footer retry, completing an order and the three EventBus events. loadOrders posts the
 * user id, the filter and the shared pageNo; a first-page reply replaces the rows, a later page
 * appends to them, and the footer state shows whether more can be fetched. Tapping a row opens a
 * detail screen chosen by the order's first goods entry. The pay button leads to payment, the
 * doctor page or completing a phone order.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseActivity;
import com.selsalor.gilgamesh.master.fragment.BaseFrameFragment;
import com.selsalor.gilgamesh.master.recyleviewadapter.CommonAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.goods.activity.GoodsDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsultOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.ConsutationTheOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultationPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.TelePhonePayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.CancelPayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.Order;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderListResponse;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFrameFragment {

    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Adds the footer row; row changes are announced through this wrapper because it, not the bare
     * adapter, is set on the RecyclerView.
     */
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;
    /**
     * Status filter taken from the arguments; "0" asks for all orders.
     */
    private String states;

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null here, and whoever creates the fragment supplies the
        // "states" entry.
        states = getArguments().getString("states");
        // Needed for the three @Subscribe refresh methods below to receive their events.
        EventBusUtils.register(this);
        mainView = inflater.inflate(R.layout.fragment_order_list, container, false);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        RecyclerViewUtils.initLinearV(getContext(), recyclerView, R.color.main_bg, R.dimen.dip_10);
        initPtrFrameLayout(mainView);
        return mainView;
    }

    /**
     * Needs adapter to exist, so it can run only after loadData has created it; loadData calls it
     * as its last step.
     */
    private void initItemListener() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object object, int position, int viewNum) {
                Order order = (Order) object;
                handleItemViewClick(view, holder, order, position, viewNum);
            }

            // Acts only on tv_pay, branching on the first goods entry. For isTw, a buy-again order
            // opens the doctor page and any other order passes the whole order to
            // ConsultPayActivity. isHz always opens ConsultationPayActivity. For isDh, a buy-again
            // order opens the doctor page, an isYetPay order asks to confirm completion, and any
            // other order opens TelePhonePayActivity with the id, number, fee, doctor name and
            // time slot.
            public void handleItemViewClick(View view, ViewHolder holder, final Order order, final int position, int viewNum) {
                switch (view.getId()) {
                    case R.id.tv_pay:
                        if (order.goodInfos.get(0).isTw()) {
                            if (order.isBuyAgain()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("idDoctor", order.doctorInfos.idDoctorAccount);
                                ((BaseActivity) getActivity()).openActivity(DocDetailsActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderListVo", order);
                                ((BaseActivity) getActivity()).openActivity(ConsultPayActivity.class, bundle);
                            }
                        } else if (order.goodInfos.get(0).isHz()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderListVo", order);
                            ((BaseActivity) getActivity()).openActivity(ConsultationPayActivity.class, bundle);
                        } else if (order.goodInfos.get(0).isDh()) {
                            if (order.isBuyAgain()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("idDoctor", order.doctorInfos.idDoctorAccount);
                                ((BaseActivity) getActivity()).openActivity(DocDetailsActivity.class, bundle);
                            } else if (order.isYetPay()) {
                                ((BaseActivity) getActivity()).showAlertDialog("", "确定已完成电话咨询服务？", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On confirm, completeOrder marks the order finished and
                                        // then reloads from the first page.
                                        completeOrder(order.idOrder);
                                    }
                                });
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("idOrder", order.idOrder);
                                bundle.putString("orderNo", order.noOrder);
                                bundle.putFloat("totalfee", order.totalFee);
                                bundle.putString("docName", order.doctorInfos.nmDoctor);
                                bundle.putString("time", order.goodInfos.get(0).snapshotVO.getTimeSection());
                                ((BaseActivity) getActivity()).openActivity(TelePhonePayActivity.class, bundle);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
                // The detail activity is chosen by the first goods entry's flag and gets the id
                // under "idOrder"; an order matching none of the four flags opens nothing.
                Bundle bundle = new Bundle();
                bundle.putSerializable("idOrder", ((Order) mDatas.get(position)).idOrder);
                if (((Order) mDatas.get(position)).goodInfos.get(0).isTw()) {
                    ((BaseActivity) getActivity()).openActivity(ConsultOrderActivity.class, bundle);
                } else if (((Order) mDatas.get(position)).goodInfos.get(0).isHz()) {
                    ((BaseActivity) getActivity()).openActivity(ConsutationTheOrderActivity.class, bundle);
                } else if (((Order) mDatas.get(position)).goodInfos.get(0).isDh()) {
                    ((BaseActivity) getActivity()).openActivity(TelephoneOrderActivity.class, bundle);
                } else if (((Order) mDatas.get(position)).goodInfos.get(0).isAxtj()) {
                    ((BaseActivity) getActivity()).openActivity(GoodsDetailsActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List mDatas, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    public void loadData() {
        // The footer is only appended because the wrapper, not the bare adapter, is set on the
        // RecyclerView.
        adapter = new OrderListAdapter();
        loadMoreWrapper = new LoadMoreWrapper<>(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry from the footer reloads the current pageNo, which was already advanced
                // when that page was first requested.
                loadOrders();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // canLoad stops a new request while the footer is not in a loadable state. pageNo
                // is advanced before the request so that the reply can be matched against it.
                if (loadMoreView.canLoad()) {
                    pageNo++;
                    loadOrders();
                }
            }
        });
        initItemListener();
    }

    @Override
    protected void lazyLoad() {
        loadOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes the reply replace the rows rather than append to them.
        pageNo = FIRST_PAGE;
        loadOrders();
    }

    @Override
    public boolean isEmpty() {
        // Also true before loadData has run, while adapter is still null.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void resetData() {

    }

    private void loadOrders() {
        Map<String, Object> params = new HashMap<>();
        // Without a logged-in patient no request is made and the list stays as it is.
        if (!BaseApplication.isLoggedIn()) {
            return;
        }
        params.put("idUser", BaseApplication.patientInfo.idPatient);
        // "0" means all orders, so no status filter is sent
        if (!"0".equals(states)) {
            params.put("orStatus", states);
        }
        // Records the page this request is for, so a late reply can be dropped; for example, a
        // page 3 reply that arrives after a refresh has reset pageNo to the first page is ignored.
        final int requestPage = pageNo;
        params.put("pageNumber", requestPage);
        TypedRequest.post((BaseActivity) getActivity(), ApiConfig.orderListUrl, params, OrderListResponse.class,
                new TypedRequest.DataCallback() {

                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult response) {
                        // A reply for a page other than the current one is out of date.
                        if (requestPage != pageNo) {
                            return;
                        }
                        restoreView();
                        refreshComplete();
                        if (response.isSuccess()) {
                            OrderListResponse listVo = (OrderListResponse) response.data;
                            if (listVo != null && !NullUtils.isEmpty(listVo.rows)) {
                                // pageNo equals requestPage here because of the check at the top
                                // of onSuccess.
                                if (pageNo == FIRST_PAGE) {
                                    adapter.setDatas(listVo.rows);
                                } else {
                                    adapter.addDatas(listVo.rows);
                                }
                                loadMoreWrapper.notifyDataSetChanged();
                                // The footer gets state 1 when a full page arrived and 3
                                // otherwise; with a page size of 10, 10 rows give 1 and 7 rows
                                // give 3.
                                loadMoreView.setState(listVo.rows.size() >= pageSize ? 1 : 3);
                            } else {
                                // For an empty result, the first page shows the empty view and a
                                // later page sets the footer to state 3.
                                if (pageNo == FIRST_PAGE) {
                                    showEmptyView("", R.drawable.bg_order_null);
                                } else {
                                    loadMoreView.setState(3);
                                }
                            }
                        } else {
                            // A failed reply is handled like an empty one, plus a toast with the
                            // server's message.
                            if (pageNo == FIRST_PAGE) {
                                showEmptyView("", R.drawable.bg_order_null);
                            } else {
                                loadMoreView.setState(3);
                            }
                            showToast(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                        refreshComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        restoreView();
                        refreshComplete();
                        // The footer goes to state 3 whichever page failed.
                        loadMoreView.setState(3);
                        // The empty view is shown only for the first page.
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.drawable.bg_order_null);
                        }
                    }
                });
    }

    /**
     * Binds each Order to item_order_list. Being static, it reaches the fragment only through
     * mOnItemClickListener, which initItemListener sets.
     */
    static class OrderListAdapter extends CommonAdapter {

        public OrderListAdapter() {
            super(R.layout.item_order_list);
        }

        @Override
        protected void convert(ViewHolder holder, Object object, int postion) {
            bindItem(holder, (Order) object, postion);
        }

        protected void bindItem(final ViewHolder holder, final Order order, final int position) {
            ImageView ivDel = holder.getView(R.id.iv_del);
            TextView tvTime = holder.getView(R.id.tv_time);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvDescribe = holder.getView(R.id.tv_describe);
            TextView tvMoney = holder.getView(R.id.tv_money);
            TextView tvState = holder.getView(R.id.tv_state);
            TextView tvPay = holder.getView(R.id.tv_pay);
            ImageView ivPic = holder.getView(R.id.iv_pic);

            tvTime.setText(order.getDtmOr());
            // getStates returns a pair: second is the label and first is a colour resource id.
            tvState.setText(order.getStates().second);
            tvState.setTextColor(ContextCompat.getColor(holder.getContext(), order.getStates().first));

            // Name, picture, price, description and pay button are set only when goodInfos has at
            // least one entry.
            if (!NullUtils.isEmpty(order.goodInfos)) {
                // For isAxtj items, picture and SKU name come from the snapshot, and only when it
                // is non-null. Other kinds get a fixed icon per flag plus the goods name.
                if (order.goodInfos.get(0).isAxtj()) {
                    if (order.goodInfos.get(0).snapshotVO != null) {
                        ImageUtils.img(order.goodInfos.get(0).snapshotVO.goodIconUrl, ivPic, -1);
                        tvName.setText(order.goodInfos.get(0).snapshotVO.nmSku);
                    }
                } else {
                    if (order.goodInfos.get(0).isTw()) {
                        ivPic.setImageResource(R.mipmap.icon_order_tw);
                    }
                    if (order.goodInfos.get(0).isHz()) {
                        ivPic.setImageResource(R.mipmap.icon_order_yc);
                    }
                    if (order.goodInfos.get(0).isDh()) {
                        ivPic.setImageResource(R.mipmap.icon_order_dh);
                    }
                    tvName.setText(order.goodInfos.get(0).getGoodsName());
                }
                tvMoney.setText(order.goodInfos.get(0).getTotalPrice());

                if (order.goodInfos.get(0).isAxtj()) {
                    tvDescribe.setText("");
                } else if (order.doctorInfos != null) {
                    tvDescribe.setText(order.doctorInfos.nmDoctor);
                } else {
                    tvDescribe.setText("");
                }
                // The pay button shows the getPayState text; it is hidden for isAxtj items or when
                // that text is empty.
                if (order.goodInfos.get(0).isAxtj()) {
                    tvPay.setVisibility(View.GONE);
                } else if (NullUtils.isEmpty(order.getPayState())) {
                    tvPay.setVisibility(View.GONE);
                } else {
                    tvPay.setVisibility(View.VISIBLE);
                    tvPay.setText(order.getPayState());
                }
            }
            MotionEventUtils.motionEvent(tvPay);
            // A new listener is set on every bind so that it captures this row's order and
            // position; -1 is passed as viewNum.
            tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, order, position, -1);
                    }
                }
            });
        }
    }

    /**
     * Sends the order id to orderFinishUrl. On success it reloads from the first page. On a server
     * failure it only shows a toast. A transport error shows a toast and still reloads the first
     * page.
     */
    protected void completeOrder(String idOrder) {
        String url = new StringBuffer(ApiConfig.orderFinishUrl)
                .append("?idOrder=")
                .append(idOrder).toString();
        TypedRequest.get((BaseActivity) getActivity(), url, String.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                ((BaseActivity) getActivity()).showLoadDialog("完成中...");
            }

            @Override
            public void onSuccess(ApiResult response) {
                ((BaseActivity) getActivity()).dismissLoadDialog();
                if (response.isSuccess()) {
                    pageNo = FIRST_PAGE;
                    loadOrders();
                } else {
                    showToast(response.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable throwable) {
                ((BaseActivity) getActivity()).dismissLoadDialog();
                showToast("操作失败，请重试");
                pageNo = FIRST_PAGE;
                loadOrders();
            }
        });
    }

    /**
     * Each of the three subscribers runs on the main thread and reloads from the first page,
     * whether the event was a cancelled payment, a payment or an evaluation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(CancelPayEvent cancelPayEvent) {
        pageNo = FIRST_PAGE;
        loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(PayEvent payEvent) {
        pageNo = FIRST_PAGE;
        loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(EvaluateEvent evaluateEvent) {
        pageNo = FIRST_PAGE;
        loadOrders();
    }
}

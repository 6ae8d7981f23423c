/*
 * Lists the logged-in patient's orders that are paid or complete and whose first good reports
 * isTw, fetched page by page from the order list endpoint. getAndInitView inflates the view and
 * registers the fragment on the event bus. loadData then builds the adapter, wraps it in a
 * LoadMoreWrapper and starts the first request. The shared pageNo field drives every request and
 * is reset to FIRST_PAGE by pull-to-refresh and by the cancel-pay, evaluate and login events. Each
 * row shows the doctor and the order time, and its evaluate label opens EvaluateActivity for a
 * completed order that has not been evaluated.
 */
package com.selsalor.gilgamesh.zlg.patients.app.message.fragment;

import android.content.Intent;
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
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.event.CancelPayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.event.LoginEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderListResponse;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderInfo;
import com.selsalor.gilgamesh.zlg.patients.model.h.Order;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageImFragment extends BaseFrameFragment {

    private RecyclerView recyclerView;
    private MessageImAdapter messageAdapter;
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Footer of the list; its canLoad gate and the state values set in onSuccess decide whether
     * reaching the end fires another request.
     */
    private LoadMoreView loadMoreView;
    @Override
    public void resetData() {
    }

    @Override
    public View getAndInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_message_im, container, false);
        // The login and exit handlers below use messageAdapter and loadMoreWrapper, so they need
        // loadData to have run after this registration.
        EventBusUtils.register(this);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        RecyclerViewUtils.initLinearNotLineV(getContext(), recyclerView);
        initPtrFrameLayout(mainView);
        return mainView;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void loadData() {
        // The wrapper, not messageAdapter, is set on the RecyclerView, so every data change is
        // followed by loadMoreWrapper.notifyDataSetChanged() rather than a call on the inner
        // adapter.
        messageAdapter = new MessageImAdapter();
        loadMoreWrapper = new LoadMoreWrapper(messageAdapter);
        recyclerView.setAdapter(loadMoreWrapper);

        loadMoreView = new LoadMoreView(getContext());
        // Tapping the footer in its error state retries with the current pageNo, and onError does
        // not advance pageNo, so the same page is requested again.
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                loadMessages();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The end-of-list callback loads only when the footer's canLoad agrees; onSuccess
                // sets the state to 1 after a full page and to 3 after a short, empty or failed
                // one.
                if (loadMoreView.canLoad()) {
                    loadMessages();
                }
            }
        });

        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // A row tap only reacts when the doctor info is missing, by showing an error
                // toast; rows that have doctor data do nothing on tap.
                if (((Order) datas.get(position)).doctorInfos == null) {
                    showToast("数据有误！");
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object o, int position, int subItemId) {
                Order order = (Order) o;
                handleItemClick(view, holder, order, position, subItemId);
            }

            public void handleItemClick(View view, ViewHolder holder, Order order, int position, int subItemId) {
                // Only the evaluate label is handled; its click arrives through onItemViewClick
                // from the listener that bindItem sets.
                switch (view.getId()) {
                    case R.id.tv_evaluate:
                        if (order.isComplete() && !order.isEvaluate()) {
                            // The detail object is assembled from the list row: orderInfo carries
                            // only idOrder, next to the row's doctor and goods info, and the whole
                            // object is passed under the key allDetailVo.
                            OrderDetailVo orderDetailVo = new OrderDetailVo();
                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.idOrder=order.idOrder;
                            orderDetailVo.orderInfo=orderInfo;
                            orderDetailVo.doctorInfos=order.doctorInfos;
                            orderDetailVo.goodsInfo=order.goodInfos;
                            Intent intent = new Intent(getContext(), EvaluateActivity.class);
                            intent.putExtra("allDetailVo", orderDetailVo);
                            getActivity().startActivity(intent);
                        } else if (!order.isEvaluate()) {
                            order.isComplete();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Without a login no request is made and the empty image is shown; a later LoginEvent
        // starts the first load.
        if (BaseApplication.isLoggedIn()) {
            loadMessages();
        } else {
            showEmpty("", R.drawable.bg_message_null);
        }
    }

    @Override
    public void onRefresh() {
        // Rewinding to FIRST_PAGE makes onSuccess replace the adapter's rows instead of appending
        // to them.
        pageNo = FIRST_PAGE;
        loadMessages();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before loadData has built the adapter.
        return messageAdapter == null || messageAdapter.isEmpty();
    }

    private void loadMessages() {
        // Both guards show the empty image and return before any request is made, so a null
        // patientInfo never reaches the idPatient read below.
        if (!BaseApplication.isLoggedIn()) {
            showEmpty("", R.drawable.bg_message_null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (BaseApplication.patientInfo == null) {
            showEmpty("", R.drawable.bg_message_null);
            return;
        }
        params.put("idUser", BaseApplication.patientInfo.idPatient);

        params.put("pageNumber", pageNo);
        // onStart shows loading; onSuccess and onError both restore the view and finish the
        // pull-to-refresh before they touch the list.
        TypedRequest.post5((BaseActivity) getActivity(), ApiConfig.orderListUrl, params,
                OrderListResponse.class, new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        restoreView();
                        refreshComplete();
                        if (result.isSuccess()) {
                            OrderListResponse data = (OrderListResponse) result.data;
                            List<Order> filter = new ArrayList<>();
                            // A null body or a page with no rows sets state 3 and shows the empty
                            // image.
                            if (data == null || NullUtils.isEmpty(data.rows)) {
                                loadMoreView.setState(3);
                                loadMoreWrapper.notifyDataSetChanged();
                                showEmpty("", R.drawable.bg_message_null);
                            } else {
                                if (!NullUtils.isEmpty(data.rows)) {
                                    // keep paid or completed orders whose first good is a tw consultation
                                    for (Order order : data.rows) {
                                        if ((order.isYetPay() || order.isComplete()) && order.goodInfos.get(0).isTw()) {
                                            filter.add(order);
                                        }
                                    }
                                }
                                // Example with pageSize 10: page 1 returns 10 rows and none are
                                // kept, so pageNo becomes 2 and page 2 is fetched at once; if page
                                // 2 returns 4 rows and none are kept, paging stops with the empty
                                // image. The early return skips the increment at the end, because
                                // pageNo was already raised.
                                if (NullUtils.isEmpty(filter)) {
                                    // A full page without a kept order asks for the next page at
                                    // once, as later pages may hold some.
                                    if (data.rows.size() >= pageSize) {
                                        pageNo++;
                                        loadMessages();
                                        return;
                                    }
                                    loadMoreView.setState(3);
                                    loadMoreWrapper.notifyDataSetChanged();
                                    showEmpty("", R.drawable.bg_message_null);
                                    return;
                                }
                                // The first page replaces any rows held from an earlier load or
                                // refresh; later pages are appended.
                                if (pageNo == FIRST_PAGE) {
                                    messageAdapter.setDatas(filter);
                                } else {
                                    messageAdapter.addDatas(filter);
                                }

                                loadMoreWrapper.notifyDataSetChanged();

                                // Fullness is counted on the raw rows, before filtering: 10 raw
                                // rows with 3 kept still give state 1, while 7 raw rows give state
                                // 3.
                                loadMoreView.setState(data.rows.size() >= pageSize ? 1 : 3);
                            }
                        } else {
                            loadMoreView.setState(3);
                            loadMoreWrapper.notifyDataSetChanged();
                            showEmpty("", R.drawable.bg_message_null);
                            showToast(result.getErrorMessage());
                        }
                        // Reached after kept rows are shown or after a failure reported by the
                        // server, so the next load-more asks for the following page.
                        pageNo++;
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Unlike the other failure paths, this one does not notify the wrapper and
                        // leaves pageNo as it was, so the footer retry repeats the same page.
                        restoreView();
                        refreshComplete();
                        loadMoreView.setState(3);
                        showEmpty("", R.drawable.bg_message_null);
                    }

                    @Override
                    public void onNoNetwork() {
                        // Only the toast is shown and the refresh is ended; the loading view and
                        // the footer state are left as they were.
                        showToast("请检查网络连接");
                        refreshComplete();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(CancelPayEvent event) {
        // Reloads from the first page, so setDatas replaces the shown rows.
        pageNo = FIRST_PAGE;
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(EvaluateEvent event) {
        // Same reload from the first page as the cancel-pay handler.
        pageNo = FIRST_PAGE;
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(LoginEvent event) {
        pageNo = FIRST_PAGE;
        // The rows already shown are cleared before the new request, so they do not stay on screen
        // while it runs.
        messageAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
        loadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void exit(ExitEvent event) {
        // Clears the rows and rewinds paging without sending a request.
        pageNo = FIRST_PAGE;
        messageAdapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Binds each Order to item_msg_im; rows arrive as plain Object and are cast to Order, so only
     * lists of Order may be set on this adapter.
     */
    static class MessageImAdapter extends CommonAdapter {

        public MessageImAdapter() {
            super(R.layout.item_msg_im);
        }

        @Override
        protected void convert(ViewHolder holder, Object o, int position) {
            Order order = (Order) o;
            bindItem(holder, order, position);
        }

        protected void bindItem(final ViewHolder holder, final Order item, final int position) {

            ImageView ivHead = (ImageView) holder.getView(R.id.iv_head);
            TextView tvInfo = (TextView) holder.getView(R.id.tv_info);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            TextView tvEvaluate = (TextView) holder.getView(R.id.tv_evaluate);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            if (item.doctorInfos != null) {
                // With no head URL the default doctor icon is shown; with a URL the same icon
                // serves as the placeholder.
                if (NullUtils.isEmpty(item.doctorInfos.getExpertsHead())) {
                    ImageUtils.circleImg(R.drawable.icon_default_doc, ivHead, -1);
                } else {
                    ImageUtils.circleImg(item.doctorInfos.getExpertsHead(), ivHead, R.drawable.icon_default_doc);
                }
                tvName.setText(NullUtils.notNull(item.doctorInfos.nmDoctor));
                tvInfo.setText(item.doctorInfos.getLevel());
            }
            tvTime.setText(item.getDtmOr());
            MotionEventUtils.motionEvent(tvEvaluate);
            // The click is forwarded to onItemViewClick with subItemId -1 and the position
            // captured at bind time.
            tvEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                    }
                }
            });
            // A complete order that is not yet evaluated gets the orange 待评价 label; any evaluated
            // order gets the grey 已评价; otherwise the text is blanked, so a recycled view shows no
            // old label.
            if (item.isComplete() && !item.isEvaluate()) {
                tvEvaluate.setText("待评价");
                tvEvaluate.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.orange));
            } else if (item.isEvaluate() || item.isComplete()) {
                tvEvaluate.setText("已评价");
                tvEvaluate.setTextColor(ContextCompat.getColor(holder.getContext(), R.color.word_88));
            } else {
                tvEvaluate.setText("");
            }
        }
    }
}

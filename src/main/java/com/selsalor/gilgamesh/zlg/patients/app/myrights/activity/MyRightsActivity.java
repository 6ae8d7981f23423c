/*
 * Shows the patient's paged list of rights packages and lets them use a service inside one. Each
 * onStart resets to the first page and calls loadRights, whose response replaces or appends rows
 * in MyRightsAdapter (wrapped in LoadMoreWrapper) and sets the load-more footer state. Reaching
 * the footer asks for the next page when the footer allows it. pageNo is shared by refresh, paging
 * and the ExitEvent handler, and it advances after each successful response. A service tap either
 * offers a dial dialog when the service is closed, or asks the server for an ongoing order and
 * then opens the order chat or the patient-info entry screen.
 */
package com.selsalor.gilgamesh.zlg.patients.app.myrights.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.app.myrights.adapter.MyRightsAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.event.ExitEvent;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.OngoingOrder;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.model.rights.RightsPage;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.DialogUtils;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.OngoingOrderDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyRightsActivity extends BaseFrameActivity {

    private RecyclerView recyclerView;

    private MyRightsAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private LoadMoreView loadMoreView;
    /**
     * Created on first need and reused; its confirm listener is replaced on each show.
     */
    private OngoingOrderDialog tipDialog;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo makes the next load start over, but whether rows are replaced or
        // appended follows the server's pageNumber in loadRights.
        pageNo = FIRST_PAGE;
        loadRights();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before logicData has built the adapter and when the adapter holds no
        // rows.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_rights);
        getMainTitle().setText("我的权益");
        getMainRelativeLayout().setBackgroundColor(getResources().getColor(R.color.gray_F9F9F9));
    }

    @Override
    protected void findViews() {
        ImmersionBar.a(this)
                .a()
                .a(true, 0.2F)
                .b(true)
                .a(false)
                .a(isJackingView, 2)
                .a(R.color.gray_F9F9F9)
                .b();
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        PtrFrameLayout ptrFrameLayout = (PtrFrameLayout) findView(R.id.ptrFrameLayout);

        RecyclerViewUtils.initLinearV(getBaseContext(), recyclerView, R.color.main_bg, R.dimen.dip_10);

        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        adapter = new MyRightsAdapter();
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
        // A closed service gets a dial dialog and sends no request; an open one goes to
        // openOrderService.
        adapter.setListener((order, service) -> {
            if (!service.isOpen()) {
                DialogUtils.showConfirmDialog(mContext, "", "医生已关闭该服务，请拨打客服电话反馈（400-000-0000）", "拨打", "取消",
                        (dialog, which) -> {
                            try {
                                // ACTION_DIAL only fills in the dialer, so no call is placed
                                // without the user; the catches turn a missing dialer or a refused
                                // permission into a toast instead of a crash.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                showToast("该设备不支持拨打电话");
                            } catch (SecurityException ex) {
                                showToast("没有拨打电话的权限");
                            }
                        }, (dialog, which) -> {
                        });
            } else {
                openOrderService(order, service);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen always reloads from the first page.
        onRefresh();
    }

    private void openOrderService(final RightsPage.RightsItem order, final RightsPage.RightsItem.ServiceItem service) {
        // 如果没有订单 则使用服务次数 否则跳转订单聊天界面
        StringBuffer url = new StringBuffer("jzgxc/order/patient/queryMyOrderIng");
        // The service id is appended as the last path segment.
        url.append("/").append(service.getIdService());
        TypedRequest.get3(baseActivity, url.toString(), OngoingOrder.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ApiResult result) {
                if (result.isSuccess()) {
                    // Null data means no ongoing order for this service, so a use of the package
                    // is offered; otherwise data is treated as the order id.
                    boolean isEmpty = result.data == null;
                    if (isEmpty) {
                        // Zero or negative remaining uses stop here with a toast, e.g. 0 of 5
                        // left.
                        if (service.getRemainingTimes() <= 0) {
                            showToast("服务次数已用完");
                        } else {
                            DialogUtils.showConfirmDialog(mContext, "", "您套餐内还剩余" + service.getRemainingTimes() + "次图文咨询，确认要使用吗？", "确定", "取消",
                                    (dialog, which) -> {
                                        Bundle bundle = new Bundle();
                                        // The goods carry a price of 0 plus the package's discount
                                        // and rights id, so the entry screen receives a zero-price
                                        // item tied to this rights package.
                                        GoodsVo goods = new GoodsVo();
                                        goods.cdTypeGoods = "1";
                                        goods.idService = service.getIdService();
                                        goods.noGoods = "1";
                                        goods.price = Float.parseFloat("0");
                                        goods.rateDiscount = service.getRateDiscount();
                                        goods.idSvRights = service.getIdSvRights();
                                        bundle.putSerializable("goodsVo", goods);
                                        bundle.putString("docName", order.getDocName());
                                        bundle.putString("idDoctorAccount", order.getIdDoctorAccount());
                                        bundle.putString("svSetStatus", "1");
                                        openActivity(EntryPatInfoActivity.class, bundle);
                                    }, (dialog, which) -> {
                                    });
                        }
                    } else {
                        // Whatever data holds is converted with toString and passed on as the
                        // order id.
                        String orderId = result.data.toString();
                        showChatDialog(orderId);
                    }
                } else {
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError3(Throwable e) {
                showToast("网络异常");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    private void showChatDialog(String orderId) {
        if (tipDialog == null) {
            tipDialog = new OngoingOrderDialog(baseContext);
        }
        // Set again on every call so the lambda captures the current orderId, not the one from the
        // first show of the reused dialog.
        tipDialog.setOnConfirmClickListener(v -> {
            Intent intent = new Intent(baseContext, TencentChatActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("idOrder", orderId);
            startActivity(intent);
            tipDialog.dismiss();
        });
        tipDialog.show();
    }

    @Override
    protected void addListener() {
        // Uses loadMoreWrapper from logicData, so this must run after it; the error listener
        // retries the same pageNo because pageNo only advances on a successful answer.
        loadMoreView = new LoadMoreView(getBaseContext());
        loadMoreView.setErrorListener(() -> loadRights());
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(() -> {
            // canLoad gates the request, so reaching the footer loads a page only when the footer
            // allows it.
            if (loadMoreView.canLoad()) {
                loadRights();
            }
        });
    }

    private synchronized void loadRights() {

        Map<String, Object> params = new HashMap<>();
        // With pageNo 2 and pageSize 10 the server is asked for the second page of ten.
        params.put("pageNumber", pageNo);
        params.put("pageSize", pageSize);

        TypedRequest.post5(baseActivity, "jzgxp/rights/queryPatientRightsList",
                params, RightsPage.class, new TypedRequest.DataCallback() {
                    @Override
                    public void onStart() {
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(ApiResult result) {
                        // The loading view and the pull-to-refresh header are released before the
                        // result is inspected, so they close on any server answer.
                        restoreView();
                        refreshComplete();
                        if (result.isSuccess()) {
                            RightsPage page = (RightsPage) result.data;
                            // A missing page, a missing list or an empty list all end paging with
                            // footer state 3; only on the first page does the screen switch to the
                            // empty view, so rows from earlier pages stay visible.
                            if (page == null ||
                                    page.getList() == null ||
                                    page.getList().size() <= 0
                                    ) {
                                loadMoreView.setState(3);
                                if (pageNo == FIRST_PAGE) {
                                    // 无数据
                                    showEmptyView("", R.mipmap.ic_my_rights_empty);
                                }
                            } else {
                                List<RightsPage.RightsItem> listData = page.getList();
                                // Replace or append follows the server's pageNumber, not the local
                                // pageNo.
                                if (page.getPageNumber() == 1) {
                                    adapter.setDatas(listData);
                                } else {
                                    adapter.addDatas(listData);
                                }
                                // A full page leaves the footer open for more: with pageSize 10,
                                // 10 rows set state 1 and 7 rows set state 3.
                                loadMoreView.setState(listData.size() >= pageSize ? 1 : 3);
                                loadMoreWrapper.notifyDataSetChanged();
                            }
                            // Advances after any successful answer, including an empty one.
                            pageNo++;
                        } else {
                            showToast(result.getErrorMessage());
                            loadMoreView.setState(3);
                            if (pageNo == FIRST_PAGE) {
                                // 无数据
                                showEmptyView("", R.mipmap.ic_my_rights_empty);
                            }
                        }
                    }

                    @Override
                    public void onError3(Throwable e) {
                        showToast("网络异常");
                        restoreView();
                        refreshComplete();
                        // The footer offers a retry of the failed page.
                        loadMoreView.setState(3);
                        // 出错
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.mipmap.ic_my_rights_empty);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        showToast("请检查网络连接");
                        // Only the refresh header is ended here; the loading view and the footer
                        // state are left unchanged.
                        refreshComplete();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void exit(ExitEvent event) {
        // Runs on the main thread because it touches the adapter; clearing rows and resetting
        // paging means the next load starts from the first page with no stale rows.
        pageNo = FIRST_PAGE;
        adapter.clear();
        loadMoreWrapper.notifyDataSetChanged();
    }

}

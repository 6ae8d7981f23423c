/*
 * Lists free-clinic doctors, loaded page by page from the medidoctor endpoint with a fixed item
 * group into FreeClinicListAdapter behind a load-more wrapper. It uses the inherited pageNo paging
 * and the same stale-reply check as the doctor search list. Tapping a row opens doctor details,
 * while the adapter's item-view callback starts a consult flow. That flow requires login and then
 * certification, and then asks the server whether an order is in progress for the doctor's
 * idServiceImg. With no order, it builds a GoodsVo and opens patient info entry; with one, it
 * shows a dialog that leads to the chat screen for that order.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.recyleviewadapter.MultiItemTypeAdapter;
import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreView;
import com.selsalor.gilgamesh.master.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.RecyclerViewUtils;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.consulting.EntryPatInfoActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.adapter.FreeClinicListAdapter;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.selsalor.gilgamesh.zlg.patients.app.user.activity.EditInformationActivity;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.GoodsVo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.DoctorInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.FreeClinicDoctor;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.view.dialog.RepeatOrderDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeClinicActivity extends BaseFrameActivity {


    private RecyclerView recyclerView;

    /**
     * Created in logicData; addListener registers its click listener, so it must run after
     * logicData.
     */
    private FreeClinicListAdapter adapter;


    //加载更多
    private LoadMoreView loadMoreView;
    private LoadMoreWrapper loadMoreWrapper;

    private LinearLayout searchLayout;

    private String city;

    /**
     * Created the first time it is needed and then reused; showOrderChatDialog replaces its
     * go-chat listener on every call.
     */
    private RepeatOrderDialog chatDialog;

    //////////////////////////////////生命周期////////////////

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
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_free_clinic);
        getMainRelativeLayout().setVisibility(View.VISIBLE);
        getMainTitle().setText("义诊咨询");
        // INVISIBLE hides the action bar's bottom line but keeps its space in the layout.
        getActionBarBottomLine().setVisibility(View.INVISIBLE);

    }

    @Override
    protected void findViews() {
        searchLayout = (LinearLayout) findView(R.id.ll_search);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        RecyclerViewUtils.initLinearHaveLineV(baseContext, recyclerView);
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        adapter = new FreeClinicListAdapter();
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        // The RecyclerView holds the wrapper, so a footer row follows the doctor rows.
        recyclerView.setAdapter(loadMoreWrapper);

        //加载更多
        loadMoreView = new LoadMoreView(baseContext);
        loadMoreView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry after a failure restarts at the first page, so the reply replaces the
                // list.
                pageNo = FIRST_PAGE;
                loadDoctors();
            }
        });
        loadMoreWrapper.setLoadMoreView(loadMoreView);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadMoreView.canLoad()) {
                    // pageNo is incremented before loadDoctors so the request asks for the next
                    // page; nothing happens when canLoad is false.
                    pageNo++;
                    loadDoctors();
                }
            }
        });

        loadDoctors();
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(SearchFreeCliicDocActivity.class);
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<FreeClinicDoctor>() {

            @Override
            public void onItemViewClick(View view, ViewHolder holder, FreeClinicDoctor o, int position, int viewType) {
                // Unlike onItemClick, which opens details, this callback runs the login,
                // certification and order check for the row's doctor.
                onDoctorItemClick(view, holder, o, position, viewType);
            }

            public void onDoctorItemClick(View view, ViewHolder holder, FreeClinicDoctor info, int position, int viewType) {
                checkLoginAndOrder(info);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<FreeClinicDoctor> datas, int position) {
                Bundle bundle = new Bundle();
                // The account id is sent as a String in the "idDoctor" extra for the details
                // screen.
                bundle.putString("idDoctor", "" + datas.get(position).getIdDoctorAccount());
                openActivity(DocDetailsActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<FreeClinicDoctor> datas, int position) {
                return false;
            }
        });


    }

    /**
     * Stops at the first missing requirement: a logged-out user goes to login, a logged-in but
     * uncertified user goes to the information editor, and only a certified user reaches the order
     * query.
     */
    private void checkLoginAndOrder(FreeClinicDoctor o) {
        if (!BaseApplication.isLoggedIn()) {
            openActivity(LoginActivity.class);
            return;
        }
        if (!BaseApplication.isCertified()) {//需要先认证
            openActivity(EditInformationActivity.class);
            return;
        }
        queryOrderAndEnter(o);
    }

    private void queryOrderAndEnter(FreeClinicDoctor o) {
        // The path ends with the doctor's idServiceImg, so an id of 42 gives
        // jzgxc/order/patient/queryMyOrderIng/42.
        String url = new StringBuffer("jzgxc/order/patient/queryMyOrderIng").append("/").append(o.idServiceImg).toString();
        // DoctorInfo is passed as the result type, but below only whether data is null and its
        // toString are used.
        TypedRequest.requestByPath(baseActivity, url, DoctorInfo.class, new TypedRequest.DataCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(final ApiResult apiResult) {
                if (apiResult.isSuccess()) {
                    if (apiResult.data == null) {// 未找到进行中的订单
                        // The GoodsVo takes idService and price from the doctor's idServiceImg and
                        // priceImg, with cdTypeGoods and noGoods set to "1"; it travels as the
                        // "goodsVo" extra with the doctor's name and account id, and docId is sent
                        // empty.
                        Bundle bundle = new Bundle();
                        GoodsVo goodsVo = new GoodsVo();
                        goodsVo.cdTypeGoods = "1";
                        goodsVo.idService = o.idServiceImg;
                        goodsVo.noGoods = "1";
                        goodsVo.price = o.priceImg;
                        bundle.putSerializable("goodsVo", goodsVo);
                        bundle.putString("docName", o.getName());
                        bundle.putString("docId", "");
                        bundle.putString("idDoctorAccount", o.getIdDoctorAccount());
                        openActivity(EntryPatInfoActivity.class, bundle);
                    } else {
                        // 弹框
                        showOrderChatDialog(apiResult.data.toString());
                    }
                } else {
                    // A failed query shows the server message and opens no screen.
                    showToast(apiResult.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            // This query shows no loading view, and its onStart and onError callbacks do nothing.
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * orderId is the string form of the server's order data; the chat screen gets it as idOrder
     * together with type 3.
     */
    private void showOrderChatDialog(final String orderId) {
        if (null == chatDialog) {
            chatDialog = new RepeatOrderDialog(baseContext);
        }

        // The listener is set on every call so it captures this call's orderId even though the
        // dialog instance is reused; the dialog closes once the chat is started.
        chatDialog.setGoChatListener(view -> {
            Intent intent = new Intent(baseContext, TencentChatActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("idOrder", orderId);
            startActivity(intent);
            chatDialog.dismiss();
        });

        chatDialog.show();
    }

    @Override
    public void onRefresh() {
        // A refresh returns to the first page so the reply replaces the rows through setDatas.
        pageNo = FIRST_PAGE;
        loadDoctors();
    }

    @Override
    public boolean isEmpty() {
        // The null check covers calls made before logicData has created the adapter.
        return adapter == null || adapter.isEmpty();
    }

    ///////////////////////////////////请求部分///////////////////
    private void loadDoctors() {
        Map<String, Object> map = new HashMap<>();
        // Fixed itemGroup "1" and an empty name filter, followed by the paging pair.
        map.put("itemGroup", "1");
        map.put("name", "");
        // pageNo is snapshotted so onSuccess can tell whether the reply is still for the current
        // page.
        final int requestPage = pageNo;
        map.put("pageNumber", requestPage);
        map.put("pageSize", pageSize);

        // Rows are requested as FreeClinicDoctor, and onSuccess casts the payload to a list of
        // that type.
        TypedRequest.requestWithParams(baseActivity, "jzgxp/medidoctor/doctor", map, FreeClinicDoctor.class, new TypedRequest.DataCallback() {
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
                // animation.
                restoreView();
                refreshComplete();

                if (apiResult.isSuccess()) {
                    List<FreeClinicDoctor> datas = (List<FreeClinicDoctor>) apiResult.data;
                    if (datas == null || datas.isEmpty()) {
                        loadMoreView.setState(3);
                        // Only an empty first page shows the empty view; an empty later page keeps
                        // the rows already loaded.
                        if (pageNo == FIRST_PAGE) {
                            showEmptyView("", R.mipmap.icon_doc_null);
                        }
                        return;
                    }
                    // The first page replaces the rows and later pages append: with pageSize 10, a
                    // full second page grows the list from 10 to 20 rows.
                    if (pageNo == FIRST_PAGE) {
                        adapter.setDatas(datas);
                    } else {
                        adapter.addDatas(datas);
                    }

                    // A full page (size >= pageSize) sets state 1 and a shorter one sets state 3,
                    // so 7 rows against pageSize 10 give 3.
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
                // Unlike onSuccess, this callback has no stale-page check, so it acts on the
                // current pageNo even when an older request fails.
                restoreView();
                refreshComplete();
                loadMoreView.setState(3);
                // A failure shows the empty view only for the first page.
                if (pageNo == FIRST_PAGE) {
                    showEmptyView("", R.mipmap.icon_doc_null);
                }
            }
        });
    }

}

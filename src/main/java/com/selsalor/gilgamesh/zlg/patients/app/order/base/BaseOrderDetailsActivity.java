/*
 * Base for order-detail screens: reads the order id from the launching intent, binds the shared
 * status and doctor views, and runs the detail, cancel and delete requests. A subclass calls
 * initViews before getOrderStatus, because that method writes to ivStates and tvStates and they
 * stay null until then. Each request puts the order id into the query string. It then passes its
 * result to one of the three abstract hooks: showOrderDetails for loaded data, and onCancelSuccess
 * or onDeleteSuccess for the two actions. A failure reported by the server shows up as a toast
 * with the server's own message.
 */
package com.selsalor.gilgamesh.zlg.patients.app.order.base;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

public abstract class BaseOrderDetailsActivity extends BaseFrameActivity {

    protected TextView tvStates;
    protected ImageView ivStates;
    protected TextView tvOrderType;
    protected TextView tvDocName;
    protected TextView tvDocCommunity;
    protected TextView tvDocLevel;
    /**
     * Filled by getIntentData from the "idOrder" extra; null if the launching intent carried none.
     */
    public String idOrder;
    public OrderDetailVo orderInfo;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        idOrder = getIntent().getStringExtra("idOrder");
    }

    /**
     * The subclass layout must contain all six ids, because each view is looked up and cast
     * without a check.
     */
    protected void initViews() {
        tvOrderType = (TextView) findView(R.id.tv_orderType);
        tvDocName = (TextView) findView(R.id.tv_docName);
        tvDocCommunity = (TextView) findView(R.id.tv_docCommunity);
        tvDocLevel = (TextView) findView(R.id.tv_docLevel);
        tvStates = (TextView) findView(R.id.tv_states);
        ivStates = (ImageView) findView(R.id.iv_states);
    }

    /**
     * Shows the icon, colour and label for the given order status and returns the status group
     * (1, 3, 5, 6, 8), or -1 for an unknown status.
     */
    protected int getOrderStatus(String stated) {
        int state = -1;
        // Several raw codes share one group. "1", "4" and "2" all return 1, and "6", "7" and "9"
        // all return 6; for example "7" sets the cancel icon and grey text and returns 6. A code
        // not listed changes no view and returns -1.
        switch (stated) {
            case "1":
            case "4":
            case "2":
                ivStates.setImageResource(R.mipmap.icon_wait_pay);
                tvStates.setTextColor(0xFFFD5C24);
                tvStates.setText("待付款");
                state = 1;
                break;
            case "3":
                ivStates.setImageResource(R.mipmap.icon_complete_pay);
                // Groups 3 and 5 take the app main colour from resources; the other groups use
                // fixed ARGB literals.
                tvStates.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                tvStates.setText("已付款");
                state = 3;
                break;
            case "5":

                ivStates.setImageResource(R.mipmap.icon_complete_pay);
                tvStates.setTextColor(ContextCompat.getColor(baseContext, R.color.main_color));
                tvStates.setText("已完成");
                state = 5;
                break;
            case "6":
            case "7":
            case "9":
                ivStates.setImageResource(R.mipmap.icon_cancel_pay);
                tvStates.setTextColor(0xFFB1B1B1);
                tvStates.setText("已取消");
                state = 6;
                break;
            case "8":
                ivStates.setImageResource(R.mipmap.icon_cancel_pay);
                tvStates.setTextColor(0xFFB1B1B1);
                tvStates.setText("已退款");
                state = 8;
                break;
            default:
                break;
        }
        return state;
    }

    protected void loadOrderDetails(String idOrder) {
        // The id is the only query parameter, so id 42 gives orderDetailUrl?idOrder=42.
        String url = new StringBuffer(ApiConfig.orderDetailUrl)
                .append("?idOrder=")
                .append(idOrder).toString();
        TypedRequest.get(baseActivity, url, OrderDetailVo.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult response) {
                restoreView();
                refreshComplete();
                // A success reply with null data clears the loading state but never calls
                // showOrderDetails.
                if (response.isSuccess()) {
                    OrderDetailVo orderDetailVo = (OrderDetailVo) response.data;
                    if (orderDetailVo != null) {
                        showOrderDetails(orderDetailVo);
                    }
                } else {
                    // On a server-side failure the empty view replaces the content and the
                    // server's message is shown.
                    showEmptyView();
                    showToast(response.getErrorMessage());
                }
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport errors clear the loading and refresh indicators and fall back to the
                // empty view, with no toast.
                restoreView();
                refreshComplete();
                showEmptyView();
            }
        });
    }

    protected void cancelOrder(String idOrder) {
        String url = new StringBuffer(ApiConfig.orderCancelUrl)
                .append("?idOrder=")
                .append(idOrder).toString();
        // Only the reply's success flag is used; the String payload is ignored.
        TypedRequest.get(baseActivity, url, String.class, new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("取消中...");
            }

            @Override
            public void onSuccess(ApiResult response) {
                // The dialog is closed before the subclass hook runs, so the hook starts with no
                // loading dialog open.
                dismissLoadDialog();
                if (response.isSuccess()) {
                    onCancelSuccess();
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
                // Errors only close the dialog; no message is shown and no hook runs.
                dismissLoadDialog();
            }
        });
    }

    protected void deleteOrder(String idOrder) {
        String url = new StringBuffer(ApiConfig.orderDeleteUrl)
                .append("?idOrder=")
                .append(idOrder).toString();
        // Same flow as cancelOrder, but against orderDeleteUrl, with its own dialog text and the
        // onDeleteSuccess hook.
        TypedRequest.get(baseActivity, url, String.class,new TypedRequest.DataCallback() {

            @Override
            public void onStart() {
                showLoadDialog("删除中...");
            }

            @Override
            public void onSuccess(ApiResult response) {
                dismissLoadDialog();
                if (response.isSuccess()) {
                    onDeleteSuccess();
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
                dismissLoadDialog();
            }
        });
    }

    /**
     * Called only with non-null data from a successful detail reply.
     */
    protected abstract void showOrderDetails(OrderDetailVo orderInfo);

    protected abstract void onCancelSuccess();

    protected abstract void onDeleteSuccess();

}

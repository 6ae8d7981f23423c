/*
 * Loads one order by the id passed in the intent and fills a detail screen with its product,
 * payment, delivery and refund data. getIntentData stores the id, and logicData starts the GET
 * request. The success callback hands the parsed OrderDetailVo to showOrderDetail, which sets text
 * and hides or shows the optional sections. The request callbacks switch between the loading,
 * empty and restored view states. A contact row dials a fixed number once the call permission is
 * granted.
 */
package com.selsalor.gilgamesh.zlg.patients.app.goods.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.master.utils.RxPermissionsUtils;
import com.selsalor.gilgamesh.master.utils.img.ImageUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.selsalor.gilgamesh.zlg.patients.storage.WebPageLauncher;

/**
 * <p>
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseFrameActivity {

    private TextView stateText, nameText, phoneText, addressText, equipmentText, specificationText, priceText, numberText, orderNumText,
            orderTimeText, payTimeText, orderMoneyText, shippingStatusText, deliveryTimeText, distributionText, orderNoText,
            refundAccountText, refundMoneyText, refundTimeText, telephoneText;
    private ImageView pictureView;
    private LinearLayout refundLayout, shippingLayout, shippingInfoLayout, payTimeLayout;
    /**
     * Set from the idOrder extra and appended to the detail URL; it stays null if the extra is
     * absent.
     */
    private String orderId;

    @Override
    protected void getIntentData() {
        super.getIntentData();

        orderId = getIntent().getStringExtra("idOrder");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_goods_details);

        getMainTitle().setText("爱心推荐");
    }

    @Override
    protected void findViews() {
        pictureView = findView(R.id.iv_pic);
        stateText = findView(R.id.tv_states);
        nameText = findView(R.id.tv_name);
        phoneText = findView(R.id.tv_phone);
        addressText = findView(R.id.tv_address);
        equipmentText = findView(R.id.tv_equipment);
        specificationText = findView(R.id.tv_specification);
        priceText = findView(R.id.tv_price);
        numberText = findView(R.id.tv_number);
        orderNumText = findView(R.id.tv_orderNum);
        orderTimeText = findView(R.id.tv_orderTime);
        payTimeText = findView(R.id.tv_payTime);
        orderMoneyText = findView(R.id.tv_orderMoney);
        shippingStatusText = findView(R.id.tv_shippingStatus);
        deliveryTimeText = findView(R.id.tv_deliveryTime);
        distributionText = findView(R.id.tv_distribution);
        orderNoText = findView(R.id.tv_orderNo);
        refundAccountText = findView(R.id.tv_refundAccount);
        refundMoneyText = findView(R.id.tv_refundMoney);
        refundTimeText = findView(R.id.tv_refundTime);
        telephoneText = findView(R.id.tv_telephone);
        refundLayout = findView(R.id.ll_refund);
        shippingLayout = findView(R.id.ll_shipping);
        shippingInfoLayout = findView(R.id.ll_shippingInfo);
        payTimeLayout = findView(R.id.ll_payTime);

        // Called once the views are looked up; the request callbacks call refreshComplete on both
        // success and error.
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        // Relies on getIntentData having stored orderId first, since the request URL is built from
        // it.
        loadGoodsDetails();
    }

    @Override
    protected void addListener() {
        /**
         * 拨打电话
         */
        MotionEventUtils.motionEvent(telephoneText);
        telephoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing happens only in consent; on reject nothing runs and no message is shown.
                RxPermissionsUtils.applyPermissions(mRxPermissions, new RxPermissionsUtils.OnClickPermissionsListener() {
                    @Override
                    public void consent() {
                        WebPageLauncher.dialPhone(baseContext, "4000000000");
                    }

                    @Override
                    public void reject() {

                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Only the first goodsInfo entry is shown, so the list must hold at least one item or get(0)
     * throws; with noGoods 3 the quantity reads "X 3". Delivery fields are filled only when a
     * delivery record exists with a non-empty phone; otherwise those text views keep what the
     * layout gave them.
     */
    private void showOrderDetail(OrderDetailVo orderDetail){
        stateText.setText(orderDetail.orderInfo.getPayState());//订单状态

        //设备名
        equipmentText.setText(orderDetail.goodsInfo.get(0).snapshotVO.nmSku);
        //图标
        ImageUtils.img(orderDetail.goodsInfo.get(0).snapshotVO.goodIconUrl,pictureView,-1);
        //价格
        priceText.setText(orderDetail.goodsInfo.get(0).getUintPrice());
        //数量
        numberText.setText(new StringBuffer("X ").append(orderDetail.goodsInfo.get(0).noGoods));
        //订单号
        orderNumText.setText(orderDetail.orderInfo.noOrder);
        //下单时间
        orderTimeText.setText(orderDetail.orderInfo.getDtmCrt());

        //付款时间
        if(orderDetail.payInfo!=null && orderDetail.payInfo.payDate!=null){
            // Reached only when there is both a payment record and a pay date; if either is
            // missing, the whole pay time row is hidden instead.
            payTimeText.setText(orderDetail.payInfo.getPayDate());
        }else{
            payTimeLayout.setVisibility(View.GONE);
        }

        //订单金额
        orderMoneyText.setText(orderDetail.orderInfo.getTotalPrice());

        //收货信息
        if(orderDetail.orderDelever!=null && !NullUtils.isEmpty(orderDetail.orderDelever.phoneUsr)){
            //姓名
            nameText.setText(orderDetail.orderDelever.nmUsr);
            //手机号
            phoneText.setText(orderDetail.orderDelever.phoneUsr);
            //地址
            addressText.setText(orderDetail.orderDelever.addrUsr);
            //物流状态
            shippingStatusText.setText(orderDetail.orderDelever.getStateDelever());

            //是否有物流信息
            if(orderDetail.orderDelever.isSendGoods()){
                // When isSendGoods is true the logistics block is hidden. Otherwise it is shown
                // and filled with the send time, carrier name and tracking number.
                shippingInfoLayout.setVisibility(View.GONE);
            }else{
                shippingInfoLayout.setVisibility(View.VISIBLE);

                //发货时间
                deliveryTimeText.setText(orderDetail.orderDelever.getDtmSend());
                //配送方式
                distributionText.setText(orderDetail.orderDelever.nmLog);
                //物流单号
                orderNoText.setText(orderDetail.orderDelever.noLog);
            }
        }

        //判断是否有退款信息
        if(orderDetail.orderInfo.isRefund()){
            refundLayout.setVisibility(View.VISIBLE);
            //退款账户
            refundAccountText.setText(orderDetail.orderInfo.getTypePay());

            // The refund section is already visible at this point, but the amount and time are set
            // only if a refund record came back.
            if(orderDetail.refundInfo!=null){
                //退款金额
                refundMoneyText.setText(orderDetail.refundInfo.getRefundTotal());
                //退款时间
                refundTimeText.setText(orderDetail.refundInfo.getRefundDate());
            }
        }else{
            refundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取商品明细
     */
    protected void loadGoodsDetails(){
        // With orderId "42" the URL ends in "?idOrder=42"; a null orderId appends the text "null".
        StringBuffer url = new StringBuffer(ApiConfig.orderDetailUrl);
        url.append("?idOrder=");
        url.append(orderId);

        TypedRequest.get(baseActivity,url.toString(), OrderDetailVo.class,new TypedRequest.DataCallback(){
            @Override
            public void onStart() {
                showLoadingView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                restoreView();
                refreshComplete();
                // A successful result with null data only restores the view and leaves the fields
                // unset. A failed result shows the empty view and the server's error message.
                if(result.isSuccess()){
                    OrderDetailVo orderDetail = (OrderDetailVo)result.data;
                    if(orderDetail!=null){
                        showOrderDetail(orderDetail);
                    }
                } else {
                    showEmptyView();
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors reported here show the empty view with no toast.
                restoreView();
                refreshComplete();
                showEmptyView();
            }

            @Override
            public void onNoNetwork() {
                // Only a toast is shown; the view state is not changed in this branch.
                showToast("请检查网络连接");
            }
        });
    }
}

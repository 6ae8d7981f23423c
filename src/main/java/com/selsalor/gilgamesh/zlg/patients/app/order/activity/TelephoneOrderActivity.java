package com.selsalor.gilgamesh.zlg.patients.app.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.master.utils.NullUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.activity.evaluate.EvaluateActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.base.BaseOrderDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.TelePhonePayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.CancelPayEvent;
import com.selsalor.gilgamesh.zlg.patients.event.EvaluateEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.GoodsInfo;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Order details of a phone consultation (goods type "2"): the booked time and the call, the
 * order and payment, and the actions its state allows: pay and cancel while unpaid, cancel while
 * paid (the order list confirms a called service done), evaluate and buy again when completed,
 * delete and buy again when cancelled.
 */
public class TelephoneOrderActivity extends BaseOrderDetailsActivity {

    private TextView textServiceTime;
    private TextView textCallTime;
    private TextView textOrderNum;
    private TextView textOrderTime;
    private TextView textPayTime;
    private TextView textOrderMoney;
    private LinearLayout layoutPayTime;

    private TextView textPay;
    private TextView textCancel;
    private TextView textDel;
    private TextView textEvaluate;
    private TextView textBuyAgain;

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
    protected void loadViewLayout() {
        setContentView(R.layout.activity_telephone_order);
        getMainTitle().setText("订单详情");
    }

    @Override
    protected void findViews() {
        textServiceTime = findView(R.id.tv_serviceTime);
        textCallTime = findView(R.id.tv_callTime);
        textOrderNum = findView(R.id.tv_orderNum);
        textOrderTime = findView(R.id.tv_orderTime);
        textPayTime = findView(R.id.tv_payTime);
        textOrderMoney = findView(R.id.tv_orderMoney);
        layoutPayTime = findView(R.id.ll_payTime);
        textPay = findView(R.id.tv_pay);
        textCancel = findView(R.id.tv_cancel);
        textDel = findView(R.id.tv_del);
        textEvaluate = findView(R.id.tv_evaluate);
        textBuyAgain = findView(R.id.tv_buyAgain);
        initViews();
        initPtrFrameLayout();
    }

    @Override
    protected void logicData() {
        loadOrderDetails(idOrder);
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(textPay);
        textPay.setOnClickListener(v -> {
            if (orderInfo == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("idOrder", orderInfo.orderInfo.idOrder);
            bundle.putString("orderNo", orderInfo.orderInfo.noOrder);
            bundle.putFloat("totalfee", orderInfo.orderInfo.totalFee == null ? 0 : orderInfo.orderInfo.totalFee);
            bundle.putString("docName", orderInfo.doctorInfos == null ? "" : orderInfo.doctorInfos.nmDoctor);
            bundle.putString("time", textServiceTime.getText().toString());
            openActivity(TelePhonePayActivity.class, bundle);
        });

        MotionEventUtils.motionEvent(textCancel);
        textCancel.setOnClickListener(v -> {
            if (orderInfo == null) return;
            showAlertDialog("", "取消后无法恢复，确定要取消该订单吗？", (dialog, which) -> {
                dialog.dismiss();
                cancelOrder(orderInfo.orderInfo.idOrder);
            });
        });

        MotionEventUtils.motionEvent(textDel);
        textDel.setOnClickListener(v -> {
            if (orderInfo == null) return;
            showAlertDialog("", "删除后无法恢复，确定要删除该订单吗？", (dialog, which) -> {
                dialog.dismiss();
                deleteOrder(orderInfo.orderInfo.idOrder);
            });
        });

        MotionEventUtils.motionEvent(textEvaluate);
        textEvaluate.setOnClickListener(v -> {
            if (orderInfo == null || orderInfo.doctorInfos == null) return;
            Bundle bundle = new Bundle();
            bundle.putSerializable("allDetailVo", orderInfo);
            openActivity(EvaluateActivity.class, bundle);
        });

        MotionEventUtils.motionEvent(textBuyAgain);
        textBuyAgain.setOnClickListener(v -> {
            if (orderInfo == null || orderInfo.doctorInfos == null) return;
            Bundle bundle = new Bundle();
            bundle.putString("idDoctor", orderInfo.doctorInfos.idDoctorAccount);
            openActivity(DocDetailsActivity.class, bundle);
        });
    }

    @Override
    protected void showOrderDetails(OrderDetailVo vo) {
        if (vo.orderInfo == null) return;
        orderInfo = vo;

        if (vo.doctorInfos != null) {
            tvDocName.setText(NullUtils.notNull(vo.doctorInfos.nmDoctor));
            tvDocLevel.setText(vo.doctorInfos.getLevel());
            tvDocCommunity.setText(NullUtils.notNull(vo.doctorInfos.nmOrg));
        }
        GoodsInfo goods = NullUtils.isEmpty(vo.goodsInfo) ? null : vo.goodsInfo.get(0);
        if (goods != null) {
            tvOrderType.setText(goods.getGoodsName());
            if (goods.snapshotVO != null) {
                textServiceTime.setText(goods.snapshotVO.getTimeSection());
                textCallTime.setText(goods.snapshotVO.getCallTime());
            }
        }
        textOrderNum.setText(vo.orderInfo.noOrder);
        textOrderTime.setText(vo.orderInfo.getDtmCrt());
        textOrderMoney.setText(vo.orderInfo.getTotalPrice());
        if (vo.payInfo != null && vo.payInfo.payDate != null) {
            layoutPayTime.setVisibility(View.VISIBLE);
            textPayTime.setText(vo.payInfo.getPayDate());
        } else {
            layoutPayTime.setVisibility(View.GONE);
        }

        int state = vo.orderInfo.orStatus == null ? -1 : getOrderStatus(vo.orderInfo.orStatus);
        textPay.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        textCancel.setVisibility(state == 1 && vo.orderInfo.isCanCancel() || state == 3 ? View.VISIBLE : View.GONE);
        textEvaluate.setVisibility(state == 5 && !vo.orderInfo.isEvaluate() ? View.VISIBLE : View.GONE);
        textBuyAgain.setVisibility(state == 5 || state == 6 ? View.VISIBLE : View.GONE);
        textDel.setVisibility(state == 6 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCancelSuccess() {
        EventBusUtils.post(new CancelPayEvent());
        showToast("取消订单成功");
        finish();
    }

    @Override
    protected void onDeleteSuccess() {
        EventBusUtils.post(new CancelPayEvent());
        showToast("删除订单成功");
        finish();
    }

    /**
     * An evaluation was sent (from here or the chat): reload, so the evaluate button goes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void refresh(EvaluateEvent event) {
        loadOrderDetails(idOrder);
    }

    @Override
    public void onRefresh() {
        loadOrderDetails(idOrder);
    }

    @Override
    public boolean isEmpty() {
        return orderInfo == null;
    }
}

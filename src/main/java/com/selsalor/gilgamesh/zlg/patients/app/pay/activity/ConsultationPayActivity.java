/*
 * Pays for a consultation order passed either as a list-row Order or as a full OrderDetailVo
 * extra, and shows no doctor row. It fills the shared summary views from whichever extra is
 * present, sends the first goods line to the base unified-order request, and after any pay result
 * posts a PayEvent, moving on to the completion screen only for code "1".
 */
package com.selsalor.gilgamesh.zlg.patients.app.pay.activity;

import android.view.View;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.activity.consultation.payforsuccess.ConsultationPayToCompleteActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.base.BasePayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.Order;
import com.umeng.analytics.MobclickAgent;

/**
 * 咨询支付
 */
public class ConsultationPayActivity extends BasePayActivity {
    private Order orderListVo;
    private OrderDetailVo allDetailVo;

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
        orderListVo = (Order) getIntent().getSerializableExtra("orderListVo");
        allDetailVo = (OrderDetailVo) getIntent().getSerializableExtra("allDetailVo");
    }

    @Override
    protected void logicData() {
        super.logicData();
        // Both blocks hide the doctor row; if both extras are set the detail's texts replace the
        // list row's, and each needs at least one goods entry.
        if (orderListVo != null) {
            orderTypeText.setText(orderListVo.goodInfos.get(0).getGoodsName());
            orderMoneyText.setText(orderListVo.goodInfos.get(0).getTotalPrice());
            docLayout.setVisibility(View.GONE);
        }
        if (allDetailVo != null) {
            orderTypeText.setText(allDetailVo.goodsInfo.get(0).getGoodsName());
            orderMoneyText.setText(allDetailVo.goodsInfo.get(0).getTotalPrice());
            docLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPayResult(String orderId, String resultCode, String msg) {
        // The event is posted for every result code before the code is checked; codes other than
        // "1" leave this screen open.
        EventBusUtils.post(new PayEvent());
        if ("1".equals(resultCode)) {
            openActivityAndCloseThis(ConsultationPayToCompleteActivity.class);
        } else if ("3".equals(resultCode)) {

        } else if ("0".equals(resultCode)) {

        }
    }

    @Override
    protected void startPayment() {
        // The order id and number come from the list row itself or from the detail's orderInfo,
        // and the price is the numeric totalPrice turned into text with String.valueOf.
        if (orderListVo != null) {
            requestPayment(orderListVo.idOrder, orderListVo.noOrder, orderListVo.goodInfos.get(0).getGoodsName(), String.valueOf(orderListVo.goodInfos.get(0).totalPrice));
        }
        if (allDetailVo != null) {
            requestPayment(allDetailVo.orderInfo.idOrder, allDetailVo.orderInfo.noOrder, allDetailVo.goodsInfo.get(0).getGoodsName(), String.valueOf(allDetailVo.goodsInfo.get(0).totalPrice));
        }
    }

}

/*
 * Shows and pays for a consultation order that can arrive in one of three shapes, each a
 * serializable intent extra: a list-row order, a full order detail, or a freshly created pay
 * request paired with its created order. getIntentData reads all four extras. logicData fills the
 * shared summary views from whichever are present. startPayment hands the first goods line's order
 * id, number, title and price to the base class's unified-order request. The result callback posts
 * a PayEvent and, on code "1", opens ResultPayActivity with the doctor and order ids taken from
 * the same source.
 */
package com.selsalor.gilgamesh.zlg.patients.app.pay.activity;

import android.os.Bundle;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.app.pay.base.BasePayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.OrderInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.CreatePayVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.OrderDetailVo;
import com.selsalor.gilgamesh.zlg.patients.model.h.Order;
import com.umeng.analytics.MobclickAgent;

/**
 * 咨询费用支付
 */
public class ConsultPayActivity extends BasePayActivity {
    /**
     * Each of these four is null unless the caller put the matching extra; doPayVo is used
     * together with createOrderVo, which supplies the order id and number.
     */
    private Order orderListVo;
    private OrderDetailVo allDetailVo;
    private CreatePayVo doPayVo;
    private OrderInfo createOrderVo;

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
        doPayVo = (CreatePayVo) getIntent().getSerializableExtra("doPay");
        createOrderVo = (OrderInfo) getIntent().getSerializableExtra("CreateOrderVo");
    }

    @Override
    protected void logicData() {
        super.logicData();
        // Sources are applied in this order, so when more than one extra is set the later block's
        // texts win on screen; each reads only element 0 of its goods list, which must be
        // non-empty.
        if (allDetailVo != null) {
            orderTypeText.setText(allDetailVo.goodsInfo.get(0).getGoodsName());
            orderMoneyText.setText(allDetailVo.goodsInfo.get(0).getTotalPrice());
            docNameText.setText(allDetailVo.doctorInfos.nmDoctor);
        }
        if (orderListVo != null) {
            orderTypeText.setText(orderListVo.goodInfos.get(0).getGoodsName());
            orderMoneyText.setText(orderListVo.goodInfos.get(0).getTotalPrice());
            // A list-row order may lack doctor info, in which case the doctor name is left as the
            // layout sets it.
            if (orderListVo.doctorInfos != null) {
                docNameText.setText(orderListVo.doctorInfos.nmDoctor);
            }
        }
        if (doPayVo != null) {
            orderTypeText.setText(doPayVo.goods.get(0).getTitle());
            orderMoneyText.setText(doPayVo.goods.get(0).getTotalPrice());
            docNameText.setText(doPayVo.docName);
        }
    }

    @Override
    protected void onPayResult(String orderId, String resultCode, String msg) {
        // Only code "1" leads onward to the result screen; codes "3" and "0" just notify listeners
        // and close, and any other code leaves this screen open with nothing posted.
        if ("1".equals(resultCode)) {
            EventBusUtils.post(new PayEvent());
            Bundle bundle = new Bundle();
            // The ids come from the created order first, then from the full detail when no list
            // row was passed, otherwise from the list row; the created-order branch sets no newId.
            if (doPayVo != null) {
                bundle.putString("docId", doPayVo.docId);
                bundle.putString("idOrder", createOrderVo.idOrder);
            } else if (orderListVo == null) {
                bundle.putString("newId", allDetailVo.doctorInfos.idDoctorAccount);
                bundle.putString("idOrder", allDetailVo.orderInfo.idOrder);
                bundle.putString("docId", allDetailVo.doctorInfos.gxyDoctorId);
            } else {
                bundle.putString("idOrder", orderListVo.idOrder);
                if (orderListVo.doctorInfos != null) {
                    bundle.putString("newId", orderListVo.doctorInfos.idDoctorAccount);
                    bundle.putString("docId", orderListVo.doctorInfos.gxyDoctorId);
                }
            }
            openActivityAndCloseThis(ResultPayActivity.class, bundle);
        } else if ("3".equals(resultCode)) {
            EventBusUtils.post(new PayEvent());
            finish();
        } else if ("0".equals(resultCode)) {
            EventBusUtils.post(new PayEvent());
            finish();
        }
    }

    @Override
    protected void startPayment() {
        // Each non-null source makes its own request; the doPayVo branch sends the goods price
        // field, while the other two send the numeric totalPrice rather than the formatted text
        // shown on screen.
        if (doPayVo != null) {
            requestPayment(createOrderVo.idOrder, createOrderVo.orderNo, doPayVo.goods.get(0).getTitle(), String.valueOf(doPayVo.goods.get(0).price));
        }
        if (orderListVo != null) {
            requestPayment(orderListVo.idOrder, orderListVo.noOrder, orderListVo.goodInfos.get(0).getGoodsName(), String.valueOf(orderListVo.goodInfos.get(0).totalPrice));
        }
        if (allDetailVo != null) {
            requestPayment(allDetailVo.orderInfo.idOrder, allDetailVo.orderInfo.noOrder, allDetailVo.goodsInfo.get(0).getGoodsName(), String.valueOf(allDetailVo.goodsInfo.get(0).totalPrice));
        }
    }

}

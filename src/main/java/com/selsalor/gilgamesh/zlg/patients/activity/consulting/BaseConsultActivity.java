/*
 * Base class for consult screens that place an order. A subclass calls submit with a CreatePayVo.
 * createOrder sends it through requestCreateOrder and branches on the OrderInfo returned. A zero
 * total fee posts a PayEvent and moves straight to ResultPayActivity through
 * openActivityAndCloseThis. Any other amount opens ConsultPayActivity with both the request object
 * and the order through openActivity.
 */
package com.selsalor.gilgamesh.zlg.patients.activity.consulting;

import android.os.Bundle;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ConsultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.activity.ResultPayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.selsalor.gilgamesh.zlg.patients.model.OrderInfo;
import com.selsalor.gilgamesh.zlg.patients.model.doctor.order.CreatePayVo;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;

public abstract class BaseConsultActivity extends BaseFrameActivity
{

    /**
     * Static, so a single instance is shared by every subclass and outlives individual activity
     * instances. A change made by one screen is seen by the next.
     */
    protected static CreatePayVo orderTemplate = new CreatePayVo();

    protected void submit (CreatePayVo payVo)
    {
        // A null payVo is ignored with no request and no message.
        if (payVo != null) {
            createOrder(payVo);
        }
    }

    /**
     * payVo is final so the callback can read docId from it and pass the whole object on to the
     * pay screen.
     */
    private void createOrder (final CreatePayVo payVo)
    {
        requestCreateOrder(payVo, new TypedRequest.DataCallback()
        {

            @Override
            public void onStart ()
            {
                showLoadDialog("正在下单");
            }

            @Override
            public void onSuccess (ApiResult response)
            {
                dismissLoadDialog();
                if (response.isSuccess()) {
                    OrderInfo orderInfo = (OrderInfo) response.data;
                    // The check is an exact float comparison. For example, a totalfee of 0 goes to
                    // the result screen, while 0.01 goes to the pay screen.
                    if (0.0F == orderInfo.totalfee.floatValue()) {//判断是否价格为0
                        // The event is posted before navigating, so subscribers treat a free order
                        // as paid without any payment step.
                        EventBusUtils.post(new PayEvent());
                        Bundle bundle = new Bundle();
                        bundle.putString("docId", payVo.docId);
                        bundle.putString("idOrder", orderInfo.idOrder);
                        openActivityAndCloseThis(ResultPayActivity.class, bundle);
                    } else {
                        Bundle bundlePay = new Bundle();
                        bundlePay.putSerializable("doPay", payVo);
                        bundlePay.putSerializable("CreateOrderVo", orderInfo);
                        openActivity(ConsultPayActivity.class, bundlePay);
                    }
                } else {
                    // For a rejected order, the server's own error text is shown and the user
                    // stays on this screen.
                    showToast(response.getErrorMessage());
                }
            }

            @Override
            public void onError (Throwable throwable)
            {
                // A failure dismisses the dialog and shows a message.
                dismissLoadDialog();
                showToast("下单失败");
            }

            @Override
            public void onNoNetwork ()
            {
                showToast("请检查网络连接");
            }
        });
    }

    /**
     * Protected so subclasses can send a different request. Any override must still deliver an
     * OrderInfo in the result data, because onSuccess casts it without a check.
     */
    protected void requestCreateOrder (CreatePayVo payVo, TypedRequest.DataCallback callback)
    {
        TypedRequest
                .post(baseActivity, ApiConfig.orderGenerateByNetHospitalUrl, payVo.getOrderCreateVo(),
                       OrderInfo.class, callback);
    }
}

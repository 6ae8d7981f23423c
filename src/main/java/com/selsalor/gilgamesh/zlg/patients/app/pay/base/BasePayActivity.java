/*
 * Provides the shared payment screen: layout, summary views, payment-method selection and the
 * server call that starts a WeChat payment. Subclasses fill the views in logicData after calling
 * super, which registers a WeChatPayReceiver whose callback forwards to their onPayResult;
 * onDestroy unregisters it. The confirm button calls the subclass's startPayment only when the
 * WeChat box is checked, and subclasses then call requestPayment, which asks the unified-order
 * endpoint for signed prepay fields and hands them to the WeChat API.
 */
package com.selsalor.gilgamesh.zlg.patients.app.pay.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.master.utils.MotionEventUtils;
import com.selsalor.gilgamesh.zlg.patients.ApiConfig;
import com.selsalor.gilgamesh.zlg.patients.BaseApplication;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.storage.WeChatPayReceiver;
import com.selsalor.gilgamesh.zlg.patients.net.ApiResult;
import com.selsalor.gilgamesh.zlg.patients.net.TypedRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePayActivity extends BaseFrameActivity {
    /**
     * Bound in findViews and shared with subclasses, which write the order type, money, doctor and
     * phone-time texts and toggle docLayout and telephoneLayout.
     */
    protected TextView telephoneText;
    protected CheckBox weixinCheck;
    protected CheckBox alipayCheck;
    protected TextView orderTypeText;
    protected TextView orderMoneyText;
    protected TextView confirmButton;
    protected TextView docNameText;
    protected LinearLayout weixinLayout;
    protected LinearLayout docLayout;
    protected LinearLayout telephoneLayout;

    /**
     * Created and registered in logicData and unregistered in onDestroy, so a subclass overriding
     * logicData must call super for pay results to reach onPayResult.
     */
    protected WeChatPayReceiver payPresenter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_base);
        getMainTitle().setText("订单支付");
    }


    @Override
    protected void findViews() {
        telephoneText = (TextView) findView(R.id.tv_telephone);
        weixinCheck = (CheckBox) findView(R.id.cb_weixin);
        alipayCheck = (CheckBox) findView(R.id.cb_alipay);
        orderTypeText = (TextView) findView(R.id.tv_orderType);
        orderMoneyText = (TextView) findView(R.id.tv_orderMoney);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        docNameText = (TextView) findView(R.id.tv_doc);
        weixinLayout = (LinearLayout) findView(R.id.ll_weixin);
        docLayout = (LinearLayout) findView(R.id.ll_doc);
        telephoneLayout = (LinearLayout) findView(R.id.ll_telephone);
    }

    @Override
    protected void logicData() {
        /*注册微信回调接口*/
        payPresenter = new WeChatPayReceiver(new WeChatPayReceiver.PayCallback() {

            @Override
            public void onPayResult(String orderId, String resultCode, String msg) {
                // Forwards to the subclass, so each screen decides its own navigation from the
                // result code.
                BasePayActivity.this.onPayResult(orderId, resultCode, msg);
            }
        });
        payPresenter.register();
    }

    @Override
    protected void addListener() {
        MotionEventUtils.motionEvent(weixinLayout);
        // Tapping anywhere on the WeChat row toggles its checkbox.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinCheck.setChecked(!weixinCheck.isChecked());
            }
        });

        MotionEventUtils.motionEvent(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment cannot start unless WeChat is selected.
                if (!weixinCheck.isChecked()) {
                    showToast("请选择支付方式");
                    return;
                }
                BasePayActivity.this.startPayment();
            }
        });
    }

    /**
     * 请求服务器生成统一订单
     */
    protected void requestPayment(String orderId, String orderNo, String orderType, String money) {
        Map params = new HashMap<>();
        // Since confirm requires the WeChat box, requests started from the confirm button carry
        // wxPay.
        params.put("payType", weixinCheck.isChecked() ? "wxPay" : "aliPay");
        params.put("subject", orderType);
        params.put("body", orderType);
        params.put("orderNo", orderNo);
        params.put("transactionType", "APP");
        // Money is sent as the caller formats it, for example String.valueOf(50.0f) gives "50.0".
        params.put("totalFee", money);
        params.put("idOrder", orderId);
        TypedRequest.post(baseActivity, ApiConfig.unifiedOrderUrl, params, HashMap.class, new TypedRequest.DataCallback() {
            @Override
            public void onStart() {
                showLoadDialog("支付中...");
            }

            @Override
            public void onSuccess(ApiResult result) {
                dismissLoadDialog();
                restoreView();
                refreshComplete();
                // On success the response data is cast to a map whose lowercase keys fill a
                // PayReq, which sendReq passes to WeChat; onPayResult is reached only through the
                // receiver callback registered in logicData.
                if (result.isSuccess()) {
                    HashMap map = (HashMap) result.data;
                    /*******************第三方支付调用*******************/
                    PayReq req = new PayReq();
                    req.appId = (String) map.get("appid");
                    req.partnerId = (String) map.get("partnerid");
                    req.prepayId = (String) map.get("prepayid");
                    req.packageValue = (String) map.get("package");
                    req.nonceStr = (String) map.get("noncestr");
                    req.timeStamp = (String) map.get("timestamp");
                    req.sign = (String) map.get("sign");
                    BaseApplication.wxApi.sendReq(req);
                } else {
                    // A server-side refusal shows its message and does not call onPayResult.
                    showToast(result.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Errors close the dialog and show a message so the user can try again.
                dismissLoadDialog();
                showToast("支付失败，请重试");
            }

            @Override
            public void onNoNetwork() {
                showToast("请检查网络连接");
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payPresenter.unregister();
    }

    /**
     * Called only from the confirm listener after the WeChat check passes; implementations build
     * their request through requestPayment.
     */
    protected abstract void startPayment();

    /**
     * Receives the order id, result code and message forwarded by the WeChatPayReceiver callback;
     * subclasses choose navigation by result code.
     */
    protected abstract void onPayResult(String orderId, String resultCode, String msg);

}

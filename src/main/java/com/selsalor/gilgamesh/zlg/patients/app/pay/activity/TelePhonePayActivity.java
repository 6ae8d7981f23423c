/*
 * Pays for a phone consultation whose details arrive as separate intent extras rather than an
 * order object. logicData shows the booked time row and the formatted fee. startPayment either
 * skips payment when the fee is zero or sends the order to the base unified-order request. Both a
 * zero fee and result code "1" open ResultPayActivity with code 2 and close the phone-consult
 * form, doctor detail and phone order screens behind it.
 */
package com.selsalor.gilgamesh.zlg.patients.app.pay.activity;

import android.os.Bundle;
import android.view.View;

import com.selsalor.gilgamesh.master.utils.EventBusUtils;
import com.selsalor.gilgamesh.master.utils.StringUtils;
import com.selsalor.gilgamesh.zlg.patients.activity.doctor.DocDetailsActivity;
import com.selsalor.gilgamesh.zlg.patients.app.doctor.activity.TelephoneFromActivity;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.pay.base.BasePayActivity;
import com.selsalor.gilgamesh.zlg.patients.event.PayEvent;
import com.umeng.analytics.MobclickAgent;

/**
 * 电话问诊订单支付
 */
public class TelePhonePayActivity extends BasePayActivity {

    public String docName;
    public String time;
    public Float totalFee;
    public String idOrder;
    public String orderNo;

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
        idOrder = getIntent().getStringExtra("idOrder");
        orderNo = getIntent().getStringExtra("orderNo");
        // A missing "totalfee" extra yields 0, which startPayment treats as free and completes
        // without any payment request.
        totalFee = getIntent().getFloatExtra("totalfee", 0);
        docName = getIntent().getStringExtra("docName");
        time = getIntent().getStringExtra("time");
    }

    @Override
    protected void logicData() {
        super.logicData();
        telephoneLayout.setVisibility(View.VISIBLE);
        telephoneText.setText(time);
        orderTypeText.setText("电话咨询");
        orderMoneyText.setText(StringUtils.addSymbolAndShowMoney(totalFee));
        docNameText.setText(docName);
    }

    @Override
    protected void onPayResult(String orderId, String resultCode, String msg) {
        // Posted for every result code; codes other than "1" leave this screen open.
        EventBusUtils.post(new PayEvent());
        if ("1".equals(resultCode)) {
            Bundle bundle = new Bundle();
            // Code 2 makes ResultPayActivity show the phone-consult message and return to the
            // order flow instead of opening chat.
            bundle.putInt("code", 2);
            openActivityAndCloseThis(ResultPayActivity.class, bundle);
            finishActivity(TelephoneFromActivity.class);
            finishActivity(DocDetailsActivity.class);
            finishActivity(TelephoneOrderActivity.class);
        } else if ("3".equals(resultCode)) {

        } else if ("0".equals(resultCode)) {

        }
    }

    @Override
    protected void startPayment() {
        // Exact comparison with 0, so only a fee of precisely zero bypasses payment; for example
        // 0.01 goes through requestPayment as "0.01".
        if (0 == totalFee.floatValue()) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", 2);
            openActivityAndCloseThis(ResultPayActivity.class, bundle);
            finishActivity(TelephoneFromActivity.class);
            finishActivity(DocDetailsActivity.class);
            finishActivity(TelephoneOrderActivity.class);
        } else {
            requestPayment(idOrder, orderNo, "电话咨询", String.valueOf(totalFee));
        }
    }

}

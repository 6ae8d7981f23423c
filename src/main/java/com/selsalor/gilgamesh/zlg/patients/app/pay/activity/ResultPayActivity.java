/*
 * Shows the payment-complete screen and decides where its confirm button leads. It reads ids and
 * an int code from the intent. Code 2, which TelePhonePayActivity sends, switches the message to
 * the phone-consult text and makes confirm close this screen and TelephoneOrderActivity; any other
 * code opens TencentChatActivity for the paid order.
 */
package com.selsalor.gilgamesh.zlg.patients.app.pay.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsalor.gilgamesh.master.activity.BaseFrameActivity;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.app.order.activity.TelephoneOrderActivity;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.chat.TencentChatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付完成结果
 */

public class ResultPayActivity extends BaseFrameActivity {

    private TextView confirmText;
    private TextView infoText;

    /**
     * Defaults to 0 when the caller sets no "code" extra, as ConsultPayActivity does, so that path
     * takes the chat branch.
     */
    private int payCode;
    private String docId;
    private String newId;
    private String idOrder;

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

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
        docId = getIntent().getStringExtra("docId");
        newId = getIntent().getStringExtra("newId");
        idOrder = getIntent().getStringExtra("idOrder");
        payCode = getIntent().getIntExtra("code", 0);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_result_pay);
        getMainTitle().setText("支付完成");
    }

    @Override
    protected void findViews() {
        confirmText = (TextView) findView(R.id.tv_confirm);
        infoText = (TextView) findView(R.id.tv_info);
    }

    @Override
    protected void logicData() {
        // For any other code the info text stays as the layout defines it.
        if (payCode == 2) {
            infoText.setText("支付成功！医生将在预约时间段与您进行电话交流，请保持电话畅通。");
        }
    }

    @Override
    protected void addListener() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payCode == 2) {
                    finish();
                    finishActivity(TelephoneOrderActivity.class);
                } else {
                    // This screen is finished before the chat is started, so leaving the chat does
                    // not return to the result page.
                    finish();
                    Intent intent = new Intent(baseContext, TencentChatActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("idOrder", idOrder);
                    startActivity(intent);
                }
            }
        });
    }
}

/*
 * Turns a WeChat payment callback into a call to WeChatPayReceiver.send plus, for failure or
 * cancel, a long toast. The SDK handle is built in onCreate and handed the launching intent;
 * onNewIntent hands it later intents, and the SDK then calls onReq or onResp. For a pay response
 * with code 0, -1 or -2, onResp casts the response to PayResp to read the prepay id, passes it
 * with a status string and the SDK's error text, and finishes.
 */
package com.selsalor.gilgamesh.patients.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.storage.WeChatPayReceiver;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat pay results and hands the outcome to the paying screen through WeChatPayReceiver
 * ("1" paid, "3" failed, "0" cancelled; order id = the prepay id WeChat returns).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate, before any intent is handled.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest delivered intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        Log.e("TAG", "onNewIntent=------------");
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("TAG", "onReq=------------");
        // A short toast reading onReq appears for each request from WeChat.
        Toast.makeText(this.getApplicationContext(),"onReq", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("TAG", "onResp ----onPayFinish,errCode=" + resp.errCode);
        // Only the pay command type is handled; the casts to PayResp below depend on this check.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.e("TAG", "onPayFinish,errCode=" + resp.errCode);
            // 0 means paid. No toast is shown here; the paying screen reacts to code "1".
            if (resp.errCode == 0) {
                WeChatPayReceiver.send(this, ((PayResp) resp).prepayId, "1", resp.errStr);
                finish();
            } else if (resp.errCode == -1) {
                ToastUtils.showLong(this, "支付失败");
                WeChatPayReceiver.send(this, ((PayResp) resp).prepayId, "3", resp.errStr);
                finish();
            } else if (resp.errCode == -2) {
                // -2 is the user cancel code; the toast reads payment cancelled.
                ToastUtils.showLong(this, "支付取消");
                WeChatPayReceiver.send(this, ((PayResp) resp).prepayId, "0", resp.errStr);
                finish();
            }
        }
    }
}

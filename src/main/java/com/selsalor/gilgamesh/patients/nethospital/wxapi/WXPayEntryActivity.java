/*
 * Receives WeChat payment results and broadcasts the outcome on the default EventBus as a
 * WXPayResultEvent. The SDK handle is built in onCreate and fed the launching intent there and
 * each later intent in onNewIntent, which makes the SDK call onReq or onResp here. For a pay
 * response, code 0 posts a success event, and codes -1 and -2 show a failure or cancel toast and
 * post a failure event; each of these three cases then closes the activity.
 */
package com.selsalor.gilgamesh.patients.nethospital.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selsalor.jzgx.patients.common.entity.WXPayResultEvent;
import com.selsalor.jzgx.patients.common.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent dereferences it.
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
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        Log.e("TAG", "onNewIntent=------------");
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("TAG", "onReq=------------");
        // Shows a short toast with the text onReq whenever the SDK delivers a request.
        Toast.makeText(this.getApplicationContext(),"onReq", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("TAG", "onResp ----onPayFinish,errCode=" + resp.errCode);
        // Responses of other types are only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.e("TAG", "onPayFinish,errCode=" + resp.errCode);
            // 0 is ERR_OK in the SDK's error codes; -1 is the general error and -2 the user
            // cancel.
            if (resp.errCode == 0) {
                EventBus.getDefault().post(new WXPayResultEvent(true));
                finish();
            } else if (resp.errCode == -1) {
                ToastUtils.showLong(this, "支付失败");
                // Failure and cancel both post false, so subscribers cannot tell them apart from
                // the event alone.
                EventBus.getDefault().post(new WXPayResultEvent(false));
                finish();
            } else if (resp.errCode == -2) {
                ToastUtils.showLong(this, "支付取消");
                EventBus.getDefault().post(new WXPayResultEvent(false));
                finish();
            }
        }
    }
}

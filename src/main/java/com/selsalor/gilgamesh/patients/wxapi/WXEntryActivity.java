/*
 * Shows the user the outcome of a WeChat share. The SDK handle made in initWeChatSharedTool
 * receives the launching intent, and onNewIntent hands it each later one, so the SDK can call back
 * onReq or onResp. onResp picks a string resource from this app's R for the share error code,
 * toasts it through the master ToastUtils, and then finishes.
 */
package com.selsalor.gilgamesh.patients.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsalor.gilgamesh.master.utils.ToastUtils;
import com.selsalor.gilgamesh.zlg.patients.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Assigned once in onCreate and reused for every later intent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeChatSharedTool();
    }

    private void initWeChatSharedTool() {
        // The third argument false is passed as the SDK's signature check flag.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a send-message response, which a share produces, is toasted.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            int ret;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ret = R.string.lib_share_wechat_shared_ok;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ret = R.string.lib_share_wechat_shared_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ret = R.string.lib_share_wechat_shared_error;
                    break;
                // Every other code falls back to the default message.
                default:
                    ret = R.string.lib_share_wechat_shared_default;
                    break;
            }

            ToastUtils.showShort(getBaseContext(), ret);
        }

        // Reached for every response type, toasted or not.
        finish();
    }
}

/*
 * Extends WebActivity so that a navigation inside its WebView to any URL containing "login" ends
 * the user session instead of loading the page.
 */
package com.selsalor.gilgamesh.zlg.patients.base.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsalor.gilgamesh.master.activity.WebActivity;
import com.selsalor.gilgamesh.master.utils.LogUtils;
import com.selsalor.gilgamesh.zlg.patients.app.login.activity.LoginActivity;
import com.selsalor.gilgamesh.zlg.patients.storage.UserSession;

/**
 * Description:  WebView基类
 */
public class BaseWebViewActivity extends WebActivity {

    @Override
    protected void logicData() {
        super.logicData();

        // Installed after super.logicData, so it replaces any WebViewClient set on web before.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("0" + url);
                // A plain substring test, so "login" anywhere in the URL, path or query, matches;
                // the activity finishes, the session is cleared and LoginActivity opens.
                if(url.indexOf("login")!=-1){
                    finish();
                    UserSession.getInstance().clearSession();
                    openActivity(LoginActivity.class);
                }else{
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the app handled the URL, which is why other
                // URLs are loaded explicitly above.
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

}

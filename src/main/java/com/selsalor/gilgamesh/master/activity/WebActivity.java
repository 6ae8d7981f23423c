/*
 * Shows a web page in a WebView, taking its URL and title from the launching intent. The URL is
 * loaded with a loading view over the page, and a chrome client clears that view once progress
 * reaches 100. Both the title-bar back button and the hardware back key step back through the
 * WebView's history before leaving the screen. Destroying the screen wipes all cookies and the
 * WebView cache.
 */
package com.selsalor.gilgamesh.master.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selsalor.gilgamesh.master.R;
import com.selsalor.gilgamesh.master.http.RetrofitClient;

public class WebActivity extends BaseFrameActivity {
    public final static String URL = "url";
    public final static String TITLE = "title";
    public final static String SHOW_CLOSE = "show_close";
    protected WebView web;
    protected String url;
    protected String title;
    protected boolean showClose;


    @Override
    protected void getIntentData() {
        super.getIntentData();
        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);
        showClose = getIntent().getBooleanExtra(SHOW_CLOSE, false);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_web);
        if (title != null) {
            getMainTitle().setText(title);
        }
    }

    @Override
    protected void findViews() {
        initPtrFrameLayout();
        web = (WebView) findView(R.id.webview);

        // A missing or empty URL loads nothing, yet the loading view below is still shown, and
        // only a progress of 100 clears it.
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(RetrofitClient.toServer(url));
        }
        showLoadingView();
    }

    @Override
    protected void logicData() {
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // Runs after JavaScript and DOM storage are enabled, so any bridge a subclass registers
        // here can be called from page scripts.
        addJavascriptInterface(web);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.requestFocus();
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {//WebView加载完成
                    restoreView();
                }
            }
        });
    }

    /**
     * Hook with no default behaviour; subclasses override it to register objects on the WebView.
     */
    protected void addJavascriptInterface(WebView web) {
    }

    @Override
    protected void addListener() {
        getLeftBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is history to go back to; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has run
        // first, so this call must stay before the sync.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        web.clearCache(true);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void onRefresh() {

    }
}

/*
 * Shows a web page in a platform WebView below the base title bar. start puts the URL and title
 * into the intent, and initView reads them back, sets the page title and loads the URL. The other
 * hooks are empty.
 */
package com.selsalor.jzgx.patients.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selsalor.jzgx.patients.common.R;

public class BaseOriWebViewActivity extends BaseActivity{
    WebView mWebView;
    LinearLayout ll_root;

    /**
     * Can launch from any context; the "url" and "title" extras are the ones initView reads.
     */
    public static void start(String url, String title, Context c) {
        Intent intent = new Intent(c, BaseOriWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        c.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_ori_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setPageTitle(getIntent().getStringExtra("title"));
        ll_root = findViewById(R.id.ll_root);
        mWebView = findViewById(R.id.fullWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }


}

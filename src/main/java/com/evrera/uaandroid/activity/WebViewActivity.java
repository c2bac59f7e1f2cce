package com.evrera.uaandroid.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrera.uaandroid.R;

/**
 * A web page (extra "url": a page of the app's assets, file:///android_asset/..., or an http
 * address) under the title of extra "title". Links open in place; back goes back through them.
 */
public class WebViewActivity extends BaseActivity {

    private String title, url;
    private WebView wv_web_view;

    @Override
    protected void init() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        setTitle(title);
        addContentView(R.layout.activity_web_view);
        wv_web_view = (WebView) findViewById(R.id.wv_web_view);
        wv_web_view.getSettings().setJavaScriptEnabled(true);
        wv_web_view.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void loadData() {
        wv_web_view.loadUrl(url);
    }

    @Override
    protected void setEvent() {
        wv_web_view.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (wv_web_view.canGoBack()) {
            wv_web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows one web page whose address comes from the WEB_URL intent extra, in a WebView created in
 * code.
 */
package com.ixtevo.sdk.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示 intent 中 WEB_URL 的网页
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("WEB_URL"));
    }
}

/*
 * Shows an advertisement detail page: the ad id from the "id" extra is appended as a query
 * parameter to Config.ADS_INFO and loaded in a WebView with JavaScript enabled. A WebChromeClient
 * copies load progress into a progress bar that hides at 100. Back navigation walks the WebView's
 * history before leaving, and onDestroy releases the WebView.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.widget.NavigationBar;

/**
 * 首页广告详情：按广告 id 打开 api/adInfo.do 的网页
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static void openActivity(Activity activity, String advertisementId) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("id", advertisementId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar_common);
        mWebView = (WebView) findViewById(R.id.web_view_content);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_view);

        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("广告详情");
        // Sends the nav back button through onBackPressed so it follows the same history-first
        // rule as the system back key.
        navigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页内链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides only at exactly 100; at 80 it stays visible and filled to 80%.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // The URL has the form ADS_INFO?id=<id>, where the id is the one openActivity put in the
        // intent.
        mWebView.loadUrl(Config.ADS_INFO + "?id=" + getIntent().getStringExtra("id"));
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages loaded inside the WebView first; the activity closes only when
        // no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's internal resources; nothing may call mWebView after this.
        mWebView.destroy();
        super.onDestroy();
    }
}

/*
 * Shows a web page in a WebView: initViews takes the title and URL from the launching intent's
 * extras, turns on JavaScript, and loads the URL only when it is non-empty, while a tap on the
 * title finishes the page. Back steps through the WebView's own history first and leaves the
 * activity only when there is nothing to go back to; onDestroy destroys the WebView before the
 * activity goes.
 */
package com.selvirel.video.qkdbase.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.R;

/**
 * Shows the page of extra_web_url in a WebView (extra_web_title, when given, is the title).
 */
@Route({"qkan://app/web_activity"})
public class WebActivity extends BaseActivity {

    public static final String EXTRA_WEB_URL = "extra_web_url";
    public static final String EXTRA_WEB_TITLE = "extra_web_title";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.web_view);
        TextView title = findViewById(R.id.web_title);
        title.setText(getIntent().getStringExtra(EXTRA_WEB_TITLE));
        title.setOnClickListener(v -> finish());
        // A bare WebViewClient keeps followed links inside this view rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

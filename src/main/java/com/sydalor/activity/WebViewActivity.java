/*
 * Shows the web page given by the "u" intent extra, with an optional "t" title. It loads the URL
 * with JavaScript enabled and keeps a progress dialog up until the page reports full progress. The
 * header TextView is then replaced with the page's title, unless that title is just the URL with
 * its scheme removed. QMMessageReceiver opens this screen with only "u" set.
 */
package com.sydalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.utils.BaseActivity;

import com.sydalor.method.ProgressDialogLoader;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public TextView title;
    public ProgressDialogLoader loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        // 加载动画
        loading = new ProgressDialogLoader(this);

        // 返回按钮
        ImageButton back = (ImageButton) findViewById(R.id.imageButton_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        title = (TextView) findViewById(R.id.textView_title);

        // 解析参数
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("u");
        String titleString = intent.getStringExtra("t");
        // This sets the activity title, not the header TextView. The header changes only later, in
        // onReceivedTitle.
        if (!TextUtils.isEmpty(titleString)) setTitle(titleString);

        // 设置webview属性
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webView.loadUrl(url);

        // 显示加载动画
        loading.showProgressDialog();

        // progress & title
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only an exact 100 closes the dialog, and intermediate progress values are
                // ignored.
                if (newProgress == 100) {
                    loading.dismissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    String titleWithoutScheme = stripScheme(title);
                    String urlWithoutScheme = stripScheme(WebViewActivity.this.webView.getUrl());
                    if (!titleWithoutScheme.equals(urlWithoutScheme)) {
                        WebViewActivity.this.title.setText(title);
                    }
                }
            }
        });

        // 加载网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Defers to the default behaviour.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public static String stripScheme(String s)
    {
        return s.replace("http://", "").replace("https://", "");
    }
}

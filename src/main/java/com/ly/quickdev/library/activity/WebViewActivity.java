/*
 * Loads a web page named by intent extras into an embedded view whose back button closes the
 * activity.
 */
package com.ly.quickdev.library.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ly.quickdev.library.R;

/**
 * Shows the page of the "url" extra under a title bar holding the "title" extra.
 */
public class WebViewActivity extends DevBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findView(R.id.title)).setText(getIntent().getStringExtra("title"));
        // The activity is the click listener, and any click it receives ends the screen.
        findView(R.id.back).setOnClickListener(this);
        WebView webView = findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient makes followed links load inside this view instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

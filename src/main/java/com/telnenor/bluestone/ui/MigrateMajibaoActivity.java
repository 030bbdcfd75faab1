/*
 * Opens a web page in a full-screen WebView as soon as the activity is created.
 */
package com.telnenor.bluestone.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

import com.telnenor.bluestone.R;

public class MigrateMajibaoActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate);
        WebView salesWebView = (WebView) findViewById(R.id.wv_sales_migrate);
        // JavaScript is enabled before loadUrl so the page's scripts can run on first load.
        salesWebView.getSettings().setJavaScriptEnabled(true);
        salesWebView.loadUrl("http://h5.m.example/market/migrate/index.html");
    }
}

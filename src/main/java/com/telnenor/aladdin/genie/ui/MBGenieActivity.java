/*
 * Shows the genie in a full-screen web page. onCreate reads an optional page extra, clears the
 * page-view id, looks up views by resource name and loads the built start URL into a WebView. The
 * WebView stays hidden behind a progress bar until a page finishes without error, and an error
 * shows a tappable retry message instead. The loadFailed flag is shared between the WebViewClient
 * callbacks and the navigation handlers, which clear it before navigating so the next finished
 * page can reveal the WebView; back and forward buttons follow WebView history after each page
 * finish.
 */
package com.telnenor.aladdin.genie.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.aladdin.genie.log.Logger;
import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.aladdin.genie.url.GenieUrls;

import java.lang.reflect.Method;

public class MBGenieActivity extends Activity {

    private WebView webView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton refreshButton;
    private Button exitButton;
    private ImageButton homeButton;
    private TextView infoText;
    private ProgressBar progressBar;
    /**
     * Start URL with the SDK parameters but without the page parameter; the home button loads it,
     * and back stays disabled while it is the current page.
     */
    private String url;
    /**
     * Defaults to main and is only replaced by a non-null extra, so it is never null.
     */
    private String page = "main";
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are found by name through getIdentifier, so the host app's merged resources
        // must contain these names; a missing name yields id 0.
        setContentView(getResourceId("mbgenie_activity_main_sdk", "layout"));
        readPageExtra();

        // Must run before bindViews, which builds the start URL and so generates a fresh page-view
        // id for this screen.
        GenieUrls.getInstance().resetSdkPvid();
        bindViews();
    }

    /**
     * Looks up an id in this app's package by name and type, for example mbgenie_sdk_webview of
     * type id.
     */
    private int getResourceId(String resourceName, String resourceType) {
        return getResources().getIdentifier(resourceName, resourceType, getPackageName());
    }

    private void readPageExtra() {
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.getString("page") != null) {
                page = data.getString("page");
            }
        }
    }

    /**
     * Adds the page only outside debug mode; buildUrl always leaves a query string, so an
     * ampersand is enough, e.g. index.html?aladdin_genie_appKey=k... gains &page=main at the end.
     */
    private String appendPage(String url) {
        if (!MBGenieSDK.isDebugMode() && page != null) {
            return url + "&page=" + page;
        }
        return url;
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back button's enabled state, set in onPageFinished, decides whether the hardware
        // back key walks WebView history or falls through to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && backButton.isEnabled()) {
            loadFailed = false;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(getResourceId("mbgenie_sdk_back_btn", "id"));
        forwardButton = (ImageButton) findViewById(getResourceId("mbgenie_sdk_forward_btn", "id"));
        refreshButton = (ImageButton) findViewById(getResourceId("mbgenie_sdk_refresh_btn", "id"));
        exitButton = (Button) findViewById(getResourceId("mbgenie_sdk_exit_btn", "id"));
        homeButton = (ImageButton) findViewById(getResourceId("mbgenie_sdk_home_btn", "id"));
        infoText = (TextView) findViewById(getResourceId("mbgenie_sdk_webview_info_tv", "id"));
        // Not clickable until onReceivedError turns it into a retry prompt.
        infoText.setClickable(false);
        progressBar = (ProgressBar) findViewById(getResourceId("mbgenie_sdk_webview_info_pb", "id"));
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    loadFailed = false;
                    webView.goBack();
                }
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    loadFailed = false;
                    webView.goForward();
                }
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reload();
            }
        });
        exitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFailed = false;
                // Loads the start URL without the page parameter that appendPage added to the
                // first load.
                webView.loadUrl(url);
            }
        });
        infoText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps only act after a failure; the progress bar shows and home stays disabled
                // until the retried page finishes or fails again.
                if (loadFailed) {
                    progressBar.setVisibility(View.VISIBLE);
                    homeButton.setEnabled(false);
                    infoText.setVisibility(View.INVISIBLE);
                    reload();
                }
            }
        });
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView) findViewById(getResourceId("mbgenie_sdk_webview", "id"));
        // Hidden until the first page finishes without an error, while the progress bar shows.
        webView.setVisibility(View.INVISIBLE);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus();
        // Over-scroll is set by reflection and only on API 9 or higher; any failure is printed and
        // the WebView keeps its default over-scroll.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Class<?>[] mSetScrollMode = new Class[] {
                    int.class
                };
                Method method = webView.getClass().getMethod("setOverScrollMode", mSetScrollMode);
                method.invoke(webView, 2); // OVER_SCROLL_NEVER
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false); // 关闭webview的保存密码功能
        webSettings.setRenderPriority(RenderPriority.HIGH);
        // Cached content is used whenever present, even if expired, and the network only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        // database(localstorage)
        webSettings.setDatabaseEnabled(true);
        // Web database and geolocation data share one private directory.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        // dom storage
        webSettings.setDomStorageEnabled(true);

        // app cache
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getDir("cache", Context.MODE_PRIVATE).getPath());
        // 8 MB, that is 8 × 1024 × 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

        webView.setInitialScale(1);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is consumed with nothing loaded; the listed links return false so the
                // WebView loads them itself, and every other link is loaded into this same WebView
                // and consumed.
                if (url != null) {
                    // 这些链接不拦截，由WebView自行加载
                    if (url.contains("mclick.simba.taobao.com") || url.contains("http://h5.m.taobao.com/awp/")) {
                        return false;
                    }
                    if (url.contains("http://a.m.tmall.com/") || url.contains("http://detail.m.tmall.com/item.htm")) {
                        return false;
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug("webviewdebug onReceivedError url:" + failingUrl);

                // Sets the failure state behind the tappable message; onPageFinished keeps the
                // WebView hidden while loadFailed is true.
                loadFailed = true;
                infoText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                homeButton.setEnabled(true);
                webView.setVisibility(View.INVISIBLE);
                infoText.setText(getResourceId("mbgenie_sdk_page_load_failed", "string"));
                infoText.setClickable(true);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("webviewdebug onPageStarted url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug("webviewdebug onPageFinished " + url);
                // Reveals the page only on the first success after being hidden, so later finishes
                // leave visibility alone.
                if (webView.getVisibility() == View.INVISIBLE && !loadFailed) {
                    infoText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    homeButton.setEnabled(true);
                    webView.setVisibility(View.VISIBLE);
                }
                // The field url, the start URL, is compared with the finished URL ignoring case;
                // back stays disabled on that page even if history exists.
                backButton.setEnabled(webView.canGoBack() && !(MBGenieActivity.this.url.equalsIgnoreCase(url)));
                forwardButton.setEnabled(webView.canGoForward());
                super.onPageFinished(view, url);
            }
        });
        // Debug mode selects the test page; buildUrl calls getAppKey and throws
        // IllegalStateException if the SDK was not initialized.
        url = GenieUrls.buildUrl(GenieUrls.getUrl(MBGenieSDK.isDebugMode()));
        webView.loadUrl(appendPage(url));
    }

    private void reload() {
        // Cleared before reloading so onPageFinished can reveal the WebView again after a failure.
        loadFailed = false;
        webView.reload();
    };
}

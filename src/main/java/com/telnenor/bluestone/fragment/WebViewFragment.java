/*
 * Hosts a WebView for one page whose URL comes from the fragment arguments. onCreate normalizes
 * that URL once, and onCreateView builds and loads the WebView, sending login pages to
 * LoginActivity while no user is signed in. While the fragment is resumed, a local login broadcast
 * reloads the page right away; a SessionChangeEvent instead marks a reload that runs at the next
 * onResume. The receiver is registered in onResume and unregistered in onPause. The WebView lives
 * until onDestroy or until a newly created view replaces it.
 */
package com.telnenor.bluestone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.SessionChangeEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.WebApp;
import com.telnenor.bluestone.login.TaoBaoUrlFilter;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.view.LoadingView;

public class WebViewFragment extends BaseFragment {

    private static final String TAG = WebViewFragment.class.getSimpleName();
    public static final String EXTRA_URL = "extra_url";

    /**
     * Only the argument branch of onCreate sets this, so it stays null when the fragment was
     * created without arguments.
     */
    private Uri url;
    private WebView webView;
    private Handler handler = new Handler();
    private BroadcastReceiver loginReceiver;
    /**
     * Set by a SessionChangeEvent and consumed by the next onResume, which reloads the URL.
     */
    private boolean pendingReload = false;
    private LoadingView loadingView;

    /**
     * True from onCreateView until onDestroyView, so getWebView hands out the WebView only while
     * its layout is attached.
     */
    private boolean viewActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String urlStr = args.getString(EXTRA_URL);
            // An empty or missing URL falls back to the web app index page. A scheme-relative URL
            // beginning with "//" then gets "http:" in front.
            if (TextUtils.isEmpty(urlStr)) {
                urlStr = WebApp.getIndexPage();
            }

            if (urlStr.startsWith("//")) {
                urlStr = "http:" + urlStr;
            }
            url = Uri.parse(urlStr);
            String pid = url.getQueryParameter("pid");
            // A pid or w parameter that is absent, or present but empty, gets a value appended. An
            // empty w= therefore leads to a second w=14 after it, while existing non-empty values
            // are kept as they are.
            if (TextUtils.isEmpty(pid)) {
                url = url.buildUpon().appendQueryParameter("pid", "YOUR_TELNENOR_PID").build();
            }

            String w = url.getQueryParameter("w");
            if (TextUtils.isEmpty(w)) {
                url = url.buildUpon().appendQueryParameter("w", "14").build();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated while the fragment lives on, the WebView from the previous
        // view is destroyed before the new layout is inflated.
        if (webView != null) {
            webView.destroy();
        }
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) v.findViewById(R.id.web_view);
        loadingView = (LoadingView) v.findViewById(R.id.load_response_loading_layout);
        viewActive = true;
        loadingView.showLoading();
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 生成登录界面
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AliLog.LogD(TAG, "url loading: " + url);
                boolean isLoading;
                // When the user is logged out and the URL is a login page, LoginActivity is opened
                // and returning true stops the WebView from loading that page itself. Any other
                // URL gets the default WebViewClient handling.
                if (!isLoggedIn() && TaoBaoUrlFilter.isHitOnLogin(url)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    isLoading = true;
                } else {
                    isLoading = super.shouldOverrideUrlLoading(view, url);
                }
                return isLoading;
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The loading overlay is removed only at full progress, so a page that stops short
                // of 100 keeps it showing.
                if(newProgress == 100){
                    loadingView.dismiss();
                }

            }
        });
        String userAgent = webView.getSettings().getUserAgentString();
        // Two client tokens are appended to the default user agent, so pages see the normal
        // browser agent plus these markers.
        webView.getSettings().setUserAgentString(userAgent + " AliApp(AI/1.8.1)" +" AlipayClient/2.3.4");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.loadUrl(url.toString());
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API level 11, so older devices skip these
        // calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        unregisterLoginReceiver();
    }

    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
        super.onResume();
        registerLoginReceiver();
        // A reload that a session change flagged while the fragment was paused runs here once, and
        // the flag is then cleared.
        if (pendingReload) {
            webView.loadUrl(url.toString());
            pendingReload = false;
        }
    }

    @Override
    public void onDestroyView() {
        viewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return viewActive ? webView : null;
    }

    public void onEvent(SessionChangeEvent event){
        pendingReload = true;
    }

    private void registerLoginReceiver() {
        // A new receiver is created on each resume, and unregisterLoginReceiver removes the latest
        // one on pause.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast whose boolean extra of the same name is true triggers a reload.
                // The reload is posted to the fragment's handler so it runs on the main thread.
                if (intent.getBooleanExtra("action_login_state_change", false)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url.toString());
                        }
                    });
                }
            }
        };
        BeanContext.get(LocalBroadcastManager.class).registerReceiver(loginReceiver,
                new IntentFilter("action_login_state_change"));
    }

    private void unregisterLoginReceiver() {
        BeanContext.get(LocalBroadcastManager.class).unregisterReceiver(loginReceiver);
    }

    private boolean isLoggedIn() {
        // A non-empty stored user id counts as logged in.
        return !TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId());
    }

}

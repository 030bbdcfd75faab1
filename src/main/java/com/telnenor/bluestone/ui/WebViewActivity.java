/*
 * Hosts one WebViewFragment that shows the URL from the clickUrl extra, passed to it as the
 * "extra_url" argument. The back key steps through web history while the page can go back.
 */
package com.telnenor.bluestone.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.telnenor.bluestone.fragment.WebViewFragment;
import com.telnenor.bluestone.utils.AliLog;

public class WebViewActivity extends BaseActivity {
    private  static final String TAG = WebViewActivity.class.getSimpleName();
    WebViewFragment webFragment;
    public static final String EXTRA_URL = "clickUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the existing fragment is found by tag; a new one is built and added
        // only when none is found.
        if (savedInstanceState != null) {
            webFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentByTag("WebViewFragment");
        }
        if (webFragment == null) {
            webFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", getIntent().getStringExtra(EXTRA_URL));
            webFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(
                    android.R.id.content, webFragment,
                    "WebViewFragment").commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first; once canGoBack is false, or the fragment has no web
        // view, the key falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webFragment.getWebView() != null
                && webFragment.getWebView().canGoBack()) {
            AliLog.LogD(TAG, "goBack");
            webFragment.getWebView().goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a web page with the action bar hidden. Links that match a click-URL pattern are sent to a
 * separate WebViewActivity, with the URL passed as the "clickUrl" extra. All other links get the
 * default WebViewClient handling inside this view.
 */
package com.telnenor.bluestone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.ui.WebViewActivity;

public class SaleFragment extends WebViewFragment {
	
	private static final String TAG = SaleFragment.class.getSimpleName();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	
		BaseActivity activity = (BaseActivity) getActivity();
		ActionBar actionBar = activity.getSupportActionBar();
        actionBar.hide();
        
        WebView webview = getWebView();
        webview.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		if(url.matches("^(//|https?://)s\\.click.*")){
        			@SuppressWarnings("rawtypes")
					Class cls = WebViewActivity.class;
        			 Intent i=new Intent(getActivity(), cls);
        			 i.putExtra("clickUrl", url);
        		     startActivity(i);
        			return true;
        		} else {
        			return super.shouldOverrideUrlLoading(view, url);
        		}
        	}
        });
    }

	@Override
	public String getPageName() {
		return "Sale";
	}
}

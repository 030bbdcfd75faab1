/*
 * Collects free-text feedback and submits it along with a device summary. onCreate focuses the
 * input and opens the keyboard. The submit menu item runs submitFeedback, which checks for
 * content, then network, then login, in that order, before sending a FeedbackRequest through the
 * spice manager. Success closes the activity. A missing login found beforehand, or a session error
 * returned by the server, opens LoginActivity instead.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.network.feedback.FeedbackRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FeedbackActivity extends BaseActivity {

	private EditText feedbackInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		this.feedbackInput = (EditText) findViewById(R.id.feedback_input_edit_text);
		// Focus is requested first so that getCurrentFocus hands the input field to the keyboard
		// helper.
		feedbackInput.requestFocus();
		PhoneInfo.openSoftInput(getApplicationContext(), getCurrentFocus());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_feedback, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_feedback_submit:
			submitFeedback();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached for both handled items, home and submit. Unknown items go to the superclass
		// instead.
		return true;
	}

	private void submitFeedback() {
		// Hidden first so the keyboard closes on every path, including the early returns below.
		PhoneInfo.hideSoftInput(getApplicationContext(), feedbackInput);
		String content = feedbackInput.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_feedback_empty_content), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		if (!PhoneInfo.isNetworkAvailable(getApplicationContext())) {
			Toast toast = Toast.makeText(getApplicationContext(),	getString(R.string.network_error), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
		// A missing current-user preference counts as logged out. The typed text stays in the
		// field because the activity is not finished.
		if (preferenceHelper.getCurUserPref() == null) {
			// 没有登陆的话，直接启动登陆
			navigateToLogin();
			return;
		}

		String appInfo = buildAppInfo();
		FeedbackRequest request = new FeedbackRequest(content, appInfo, "aitaobao_android");

		getSpiceManager().execute(request, new RequestListener<Object>() {

			@Override
			public void onRequestSuccess(Object result) {
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_feedback_success), Toast.LENGTH_SHORT);
				toast.show();
				finish();
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// Only one case is acted on: a NetworkException whose cause is a ServerException
				// with return code ERR_GET_SESSION, which is treated as not logged in.
				if (spiceException instanceof NetworkException) {
					NetworkException ex = (NetworkException) spiceException;
					ServerException serverEx = ex.getCause() instanceof ServerException ? (ServerException) ex.getCause() : null;
					if (serverEx != null && "ERR_GET_SESSION".equals(serverEx.getRetCode())) {
						// 未登陆错误
						navigateToLogin();
						return;
					}
				}
			}

		});

	}

	private void navigateToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a colon-separated string: version code, OS release, device model, a fixed place-name
	 * field, network type, then width*height in pixels. For example, version 12 on wifi with a
	 * 720x1280 display starts with 12: and ends with :wifi:720*1280. The network field is left out
	 * entirely when neither mobile nor wifi is connected, so the string then has one field fewer.
	 */
	private String buildAppInfo() {
		// Default that is kept when the package lookup throws.
		int versionCode = 1;
		try {
			String packageName = getApplicationContext().getPackageName();
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			String applicationName = getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
			String packageVerionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String appInfo = "";
		appInfo += String.valueOf(versionCode);
		appInfo += ":" + Build.VERSION.RELEASE;
		appInfo += ":" + Build.MODEL;
		appInfo += ":杭州市";
		if (PhoneInfo.isMobileConnected(this)) {
			appInfo += ":2g/3g";
		} else if (PhoneInfo.isWifiConnected(this)) {
			appInfo += ":wifi";
		}
		appInfo += ":" + getWindowManager().getDefaultDisplay().getWidth() + "*" + getWindowManager().getDefaultDisplay().getHeight();
		AliLog.LogE(FeedbackActivity.class.getSimpleName(),	"feedback appInfo: " + appInfo);
		return appInfo;
	}

}

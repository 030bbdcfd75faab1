/*
 * Shows the app's version on an about screen and closes when the action bar home item is pressed.
 */
package com.telnenor.bluestone.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.telnenor.bluestone.R;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		getSupportActionBar().setDisplayOptions(12);

		TextView version = (TextView) findViewById(R.id.about_tv_version);
		version.setText(getVersionText());
	}

	/**
	 * 获取版本号文本
	 * 
	 * @return String
	 */
	private String getVersionText() {

		// Builds text such as "V1.2 更新序号: Build15" from versionName 1.2 and versionCode 15; it
		// stays "" if the package lookup fails.
		String versionText = "";

		PackageInfo packageInfo;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;

			versionText = "V" + versionName + " 更新序号: Build" + versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionText;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Home closes this activity rather than navigating to a parent.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

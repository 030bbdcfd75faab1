/*
 * Hosts the settings fragment under an action bar with a title and an up arrow; up returns to the
 * main tab screen.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.telnenor.bluestone.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		// Adds the fragment only on first creation, since after a restore the fragment manager has
		// already put it back.
		if (savedInstanceState == null)
		getSupportFragmentManager()
				.beginTransaction()
				.add(android.R.id.content, new SettingsFragment(),
						SettingsFragment.class.getName()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the ActionBar home/up icon be pressed.
		case android.R.id.home:
			Intent intent = new Intent(this, TabMainActivity.class);
			// navigateUpTo goes to TabMainActivity and finishes this activity, instead of only
			// closing it.
			NavUtils.navigateUpTo(this, intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}

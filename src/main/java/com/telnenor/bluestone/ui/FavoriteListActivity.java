/*
 * Hosts a FavoriteListFragment in the activity's content area, with an up button in the action bar
 * that closes the activity.
 */
package com.telnenor.bluestone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.telnenor.bluestone.fragment.FashionistaDetailFragment;
import com.telnenor.bluestone.fragment.FavoriteListFragment;

public class FavoriteListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Runs only on a fresh start. After recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, getFavoriteListFragment(), FashionistaDetailFragment.class.getName())
					.commit();
		}
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
	}
	
	/**
	 * Returns a new fragment on each call.
	 */
	public Fragment getFavoriteListFragment() {
		return new FavoriteListFragment();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}

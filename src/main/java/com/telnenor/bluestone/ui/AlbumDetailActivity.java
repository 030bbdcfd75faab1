/*
 * Shows one album through an AlbumDetailFragment. The album id comes from a link URI when the
 * intent has data, and otherwise from the album_id extra; an id of -1 closes the screen at once.
 * The id is also returned by getPageProperties under the page name AlbumDetail. The action bar
 * offers up navigation to the parent screen and a jump to TabMainActivity.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.AlbumDetailFragment;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.UriUtils;

import java.util.Properties;

public class AlbumDetailActivity extends BaseActivity {
	private static final String TAG = AlbumDetailActivity.class.getSimpleName();
	public static final String EXTRA_ALBUM_ID = "album_id";

	/**
	 * -1 marks an id that is missing or could not be read.
	 */
	private long albumId = -1;

	public static void startActivity(Context context, long albumId) {
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra(EXTRA_ALBUM_ID, albumId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActionBar();

		Uri uri = getIntent().getData();

		// When the intent carries both a URI and the extra, the URI is used, because the extra is
		// read only when there is no data.
		if (uri == null) {
			try {
				albumId = getIntent().getLongExtra(EXTRA_ALBUM_ID, -1);
			} catch (Exception e) {
				AliLog.LogE(TAG, e.getMessage());
				albumId = -1;
			}
		} else {
			albumId = UriUtils.parseAlbumId(uri);
		}
		
		if (albumId == -1) {
			finish();
		} else if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment(albumId), "collect_detail").commit();
		}
	}

	private Fragment createFragment(long albumId) {
		Fragment fragment = new AlbumDetailFragment();

		Bundle args = new Bundle();
		args.putLong("album_id", albumId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public String getPageName() {
		return "AlbumDetail";
	}

	@Override
	public Properties getPageProperties() {
		Properties ppt = new Properties();
		// The id is stored as a Long object, not as a String.
		ppt.put("AlbumId", albumId);
		return ppt;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.album_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void setupActionBar() {
		getSupportActionBar().setDisplayOptions(12);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = NavUtils.getParentActivityIntent(this);
			// If up navigation should start a new task, the parent is launched with a synthetic
			// back stack; otherwise the current task is unwound to the parent.
			if (NavUtilsWrapper.shouldUpRecreateTask(this, intent)) {
				TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities();
			} else {
				NavUtils.navigateUpTo(this, intent);
			}
			return true;
		case R.id.action_home:
			Intent main = new Intent(this, TabMainActivity.class);
			// CLEAR_TOP brings back an existing TabMainActivity and removes the activities above
			// it, and finish also closes this screen.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(main);
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}

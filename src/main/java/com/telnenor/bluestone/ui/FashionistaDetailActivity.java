/*
 * Shows a user detail screen by adding a FashionistaDetailFragment for the id in the "user_id"
 * extra, and closes when that id is missing. The user name extra only fills the action bar title
 * and is not passed to the fragment. Up simply finishes the screen. The menu entry opens
 * TabMainActivity with CLEAR_TOP and does not finish this activity itself.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.FashionistaDetailFragment;

import java.util.Properties;

public class FashionistaDetailActivity extends BaseActivity {

	/**
	 * -1 is the "no user" sentinel, matching the default used when reading the extra.
	 */
	private long userId = -1;
	private String userName;
	
	public static void startActivity(Context context, long userId) {
		// The name defaults to an empty string, which is what the title format receives.
		startActivity(context, userId, "");
	}
	
	public static void startActivity(Context context, long userId, String userName) {
		Intent intent = new Intent(context, FashionistaDetailActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_name", userName);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getLongExtra("user_id", -1);
		userName = getIntent().getStringExtra("user_name");
		if (userId == -1) {
			finish();
		} else {
			setupActionBar();
			FragmentManager fm = getSupportFragmentManager();
			// The fragment is added only on a fresh start. On recreation the restored fragment
			// tagged with the class name is kept.
			if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, createDetailFragment(userId), FashionistaDetailFragment.class.getName()).commit();
		}
	}
	
	 private void setupActionBar() {
	    	getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
	    	// The user name is inserted into the title_user_detail format string.
	    	getSupportActionBar().setTitle(String.format(getString(R.string.title_user_detail), userName));
	    }
	
	private Fragment createDetailFragment(long userId) {
		FashionistaDetailFragment f = new FashionistaDetailFragment();
		
		Bundle args = new Bundle();
		args.putLong("user_id", userId);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_main, menu);
	    
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // Up just finishes, which returns to whatever activity lies below in the stack rather
	        // than rebuilding a parent.
	        finish();
	        break;
	
	    case R.id.menu_goto_mytuan:
	        Intent intent = new Intent(this, TabMainActivity.class);
	        // If TabMainActivity is already in the task, CLEAR_TOP removes this screen together
	        // with any others above it.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        break;
	
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	
	    return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    public String getPageName() {
        return "FashionistaDetail";
    }

    @Override
    public Properties getPageProperties() {
        Properties properties = new Properties();
        // The user id is stored as a boxed Long value under the "TaobaoNumId" key.
        properties.put("TaobaoNumId", userId);
        return properties;
    }
}

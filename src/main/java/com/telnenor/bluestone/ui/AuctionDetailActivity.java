/*
 * Hosts the auction item detail screen. It gets an item id from a data URI or from intent extras,
 * closes when neither yields one, and otherwise adds an AuctionDetailFragment built from that id
 * and the optional click URL, member and share extras. The static startActivity overloads write
 * the same EXTRA_* keys that onCreate reads and that createDetailFragment copies into the fragment
 * arguments. The action bar offers Up navigation, which rebuilds the parent task stack when
 * needed, and a menu entry that jumps to TabMainActivity. The resolved id stays in a field so
 * getPageProperties can report it for page tracking.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.AuctionDetailFragment;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.UriUtils;

import java.util.Properties;

public class AuctionDetailActivity extends BaseActivity {
    private static final String logTag = AuctionDetailActivity.class.getSimpleName();

    /**
     * Holds -1 when no item could be resolved. It is set in onCreate and read again by
     * getPageProperties.
     */
    private long itemId;
    /**
     * Only set from extras, so it stays null when the screen is opened from a URI.
     * createDetailFragment reads this field, not a parameter.
     */
    private String clickUrl;
    /**
     * These keys are shared by the launchers, onCreate and the fragment argument bundle, so
     * renaming one means changing all three.
     */
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_CLICK_URL = "click_url";
    public static final String EXTRA_MEMBER = "member";
    public static final String EXTRA_SHARE_TIME = "share_time";
    public static final String EXTRA_SHARE_DESC = "share_desc";

    public static void startActivity(Context context, long itemId){
        Intent intent = new Intent(context, AuctionDetailActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        context.startActivity(intent);
    }
    
    public static void startActivity(Context context, long itemId, String clickUrl){
        Intent intent = new Intent(context, AuctionDetailActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_CLICK_URL, clickUrl);
        context.startActivity(intent);
    }
    
    /**
     * onCreate reads the member back with getSerializableExtra and casts it to Member.
     */
    public static void startActivity(Context context, long itemId,Member member,String desc,String time){
        Intent intent = new Intent(context, AuctionDetailActivity.class);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_MEMBER, member);
        intent.putExtra(EXTRA_SHARE_DESC, desc);
        intent.putExtra(EXTRA_SHARE_TIME, time);
        context.startActivity(intent);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    configureActionBar();
	    
		// A data URI wins over extras. In that branch the click URL and share extras are never
		// read from the intent's id path, and the id comes from UriUtils.parseAuctionId.
		Uri data = getIntent().getData();
		if (null == data) {
		    try {
    	        // A missing extra defaults to -1, the same sentinel the check below uses to close
    	        // the screen.
    	        itemId = getIntent().getLongExtra(EXTRA_ITEM_ID, -1);
    	        clickUrl = getIntent().getStringExtra(EXTRA_CLICK_URL);
            } catch (Exception e) {
                AliLog.LogE(logTag, e.getMessage());
                // Any failure while reading extras falls back to the sentinel, so the activity
                // finishes instead of showing an empty detail.
                itemId = -1;
            }
		} else {
		    itemId = UriUtils.parseAuctionId(data);
		}

		if (itemId == -1){
            finish();
        } else if (savedInstanceState == null) {
            Member member = (Member)getIntent().getSerializableExtra(EXTRA_MEMBER);
            String share_desc = getIntent().getStringExtra(EXTRA_SHARE_DESC);
            String share_time = getIntent().getStringExtra(EXTRA_SHARE_TIME);
            showDetailFragment(itemId,member,share_desc,share_time);
		}
        
	}
	
    private void showDetailFragment(long itemId,Member member,String desc,String time) {
        // The fragment is tagged with its class name so it can be looked up by that tag after it
        // is restored.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, createDetailFragment(itemId,member,desc,time), AuctionDetailFragment.class.getName())
                .commit();
    }

    private Fragment createDetailFragment(long itemId,Member member,String desc,String time) {
        AuctionDetailFragment auctionDetailFragment = new AuctionDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ITEM_ID, itemId);
        bundle.putString(EXTRA_CLICK_URL, clickUrl);
        bundle.putSerializable(EXTRA_MEMBER, member);
        bundle.putString(EXTRA_SHARE_DESC,desc);
        bundle.putString(EXTRA_SHARE_TIME,time);
        auctionDetailFragment.setArguments(bundle);
        return auctionDetailFragment;
    }
	
	private void configureActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        // setDisplayOptions replaces every display flag, leaving exactly the title and the Up
        // arrow.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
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
	        // This is called when the Home (Up) button is pressed
	        // in the Action Bar.
	
	        Intent upIntent = NavUtils.getParentActivityIntent(this);
	
	        // Here we are checking the Up navigation properties
	        if (NavUtilsWrapper.shouldUpRecreateTask(this, upIntent)) {
	            // The parent activity has to be recreated,
	            // so we are creating a new
	            // task stack...
	            TaskStackBuilder.create(this)
	                    .addNextIntentWithParentStack(upIntent).startActivities();
	        } else {
	            // ...otherwise we navigate as up.
	            NavUtils.navigateUpTo(this, upIntent);
	        }
	        // The detail screen is closed in both branches, so it is not left on the stack behind
	        // its parent.
	        finish();
	
	        break;
	
	    case R.id.menu_goto_mytuan:
	        Intent intent = new Intent(this, TabMainActivity.class);
	        // CLEAR_TOP removes any activities above an existing TabMainActivity. The finish call
	        // below then also drops this screen.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();
	
	        break;
	
	    default:
	        // Unhandled items go to the superclass, and its result is returned directly. The
	        // handled cases fall through to return true.
	        return super.onOptionsItemSelected(item);
	    }
	
	    return true;
	}

    @Override
    public String getPageName() {
        return "AuctionDetail";
    }

    @Override
    public Properties getPageProperties() {
        Properties properties = new Properties();
        // Properties is a Hashtable, so put accepts the boxed Long id as its value.
        properties.put("AuctionId", itemId);
        return properties;
    }
}

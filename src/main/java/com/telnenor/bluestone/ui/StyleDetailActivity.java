/*
 * Hosts a StyleDetailFragment for one style. The style id comes from a deep-link URI when the
 * intent carries data, and from the style_id extra otherwise. The id reaches the fragment through
 * its arguments and is also reported in the page properties; a missing id closes the activity. The
 * action bar offers up navigation, which rebuilds the parent stack when needed, and a home item
 * that returns to TabMainActivity.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.StyleDetailFragment;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.UriUtils;

import java.util.Properties;

public class StyleDetailActivity extends BaseActivity {
    /**
     * Also used by StyleCommentListActivity; createFragment passes the same "style_id" string as
     * the fragment's argument key.
     */
    public static final String EXTRA_STYLE_ID = "style_id";
    private static final String TAG = StyleDetailActivity.class.getSimpleName();

    /**
     * -1 means no id; getPageProperties reports -1 if onCreate found none.
     */
    private long styleId = -1;

    public static void startActivity(Context context, long styleId) {
        Intent intent = new Intent(context, StyleDetailActivity.class);
        intent.putExtra(EXTRA_STYLE_ID, styleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The URI takes priority: when data is present the extra is ignored and
        // UriUtils.parseStyleId decides, and a -1 from it also closes the activity.
        if (uri == null) {
            try {
                styleId = intent.getLongExtra(EXTRA_STYLE_ID, -1);
            } catch (Exception e) {
                AliLog.LogE(TAG, e.getMessage());
                styleId = -1;
            }
        } else {
            styleId = UriUtils.parseStyleId(uri);
        }

        if (styleId == -1) {
            finish();
        } else if (savedInstanceState == null) {
            loadFragment(styleId);
        }
    }

    private void loadFragment(long styleId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes straight into the root content view under its class name as tag; no
        // layout is inflated for this activity.
        transaction.add(android.R.id.content, createFragment(styleId), StyleDetailFragment.class.getName()).commit();
    }

    private Fragment createFragment(long styleId) {
        StyleDetailFragment f = new StyleDetailFragment();
        Bundle b = new Bundle();
        b.putLong("style_id", styleId);
        f.setArguments(b);
        return f;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.style_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent parentIntent = NavUtils.getParentActivityIntent(this);
                // If NavUtilsWrapper says the task must be recreated, a new back stack ending at
                // the parent is started; otherwise the activity navigates up within the current
                // task. finish closes it in both cases.
                if (NavUtilsWrapper.shouldUpRecreateTask(this, parentIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(parentIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, parentIntent);
                }
                finish();
                return true;

            case R.id.action_home:
                Intent intent = new Intent(this, TabMainActivity.class);
                // CLEAR_TOP brings an existing TabMainActivity forward and removes the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getPageName() {
        return "StyleDetail";
    }

    @Override
    public Properties getPageProperties() {
        Properties pageProperties = new Properties();
        // Properties is a Hashtable, so the id is stored as a boxed Long, not as a String.
        pageProperties.put("StyleId", styleId);
        return pageProperties;
    }
}

/*
 * Shows a daily top list for one ObjType inside an EveryTopTabFragment. A data URI supplies one
 * date and the type, while extras written by start() carry a date, type, date range and title
 * taken from a Square. Without a resolved type the screen closes; otherwise the action bar is
 * titled and the fragment is added once. A non-empty title extra overrides the default title
 * chosen by type. Up navigation rebuilds the parent stack when needed, and a menu entry opens
 * TabMainActivity.
 */
package com.telnenor.bluestone.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.fragment.EveryTopTabFragment;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.UriUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 每日Top活动
 *
 */
public class EveryDayTopActivity extends BaseActivity {

    /**
     * Null until onCreate resolves it. getPageProperties dereferences it, which holds because a
     * null type finishes the activity inside onCreate, before onResume.
     */
    private ObjType objType;
    /**
     * Only read from extras. A URI launch leaves it null, so setupActionBar picks the default
     * title by type.
     */
    private String title;
    private static final String logTag = EveryDayTopActivity.class
            .getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        Bundle extras = intent.getExtras();

        // activte param error
        if (null == data && null == extras) {
            finish();
            return;
        }

        // launch from url
        String date = null;
        ArrayList<String> dateRange = null;
        // For a URI launch, the date range is a one-element list holding the parsed date.
        if (data != null) {
            date = UriUtils.parseTopDateParam(data);
            objType = UriUtils.parseTopObjTypeParam(data);

            dateRange = new ArrayList<String>();
            dateRange.add(date);
        } else {
            // A failure here is logged, and the fields keep whatever was read before it. If
            // objType is still null, the check below closes the screen.
            try {
                date = extras.getString("date");
                objType = (ObjType) extras.getSerializable("objType");
                dateRange = extras.getStringArrayList("dateRange");
                title = extras.getString("title");
            } catch (Exception e) {
                AliLog.LogE(logTag, e.getMessage());
            }
        }

        if (objType == null) {
            finish();
        } else {
            setupActionBar(objType);
            FragmentManager fm = getSupportFragmentManager();
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the one tagged "everyday_top_list".
            if (savedInstanceState == null)
            fm.beginTransaction()
                    .add(android.R.id.content,
                            createTopFragment(date, dateRange, objType),
                            "everyday_top_list").commit();
        }

    }

    private EveryTopTabFragment createTopFragment(String date,
            ArrayList<String> dateRange, ObjType objType) {
        EveryTopTabFragment fragment = new EveryTopTabFragment();
        Bundle bundle = new Bundle();
        // The arguments reuse the extra key names. The title is not passed on, since it is used
        // only for the action bar.
        bundle.putSerializable("objType", objType);
        bundle.putSerializable("date", date);
        bundle.putStringArrayList("dateRange", dateRange);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "EverydayTop";
    }

    @Override
    public Properties getPageProperties() {
        Properties properties = new Properties();
        properties.put("ObjId", objType.getTypeValue());
        return properties;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupActionBar(ObjType objType) {

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_HOME_AS_UP);

        // Example: if the title is null or "", an AUCTION type gets the sale-top string and any
        // other type gets the style-top string.
        if (TextUtils.isEmpty(title)) {
            String barTitle = objType == ObjType.AUCTION ? getResources()
                    .getString(R.string.actionbar_title_sale_top) : getResources()
                    .getString(R.string.actionbar_title_style_top);
            actionBar.setTitle(barTitle);
        } else {
            actionBar.setTitle(title);
        }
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

            // Both navigation paths consume the click, and the method returns true.
            break;

        case R.id.menu_goto_mytuan:
            Intent intent = new Intent(this, TabMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            break;

        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The Square's date range must really be an ArrayList, or the cast throws ClassCastException.
     * The title is the item-top name for AUCTION and the style-top name for every other type.
     */
    public static void start(Context context, Square square, ObjType objType) {
        Intent intent = new Intent(context, EveryDayTopActivity.class);
        intent.putExtra("dateRange", (ArrayList<String>) square.getDateRange());
        intent.putExtra("date", square.getDate());
        intent.putExtra("objType", objType);
        if (objType == ObjType.AUCTION) {
            intent.putExtra("title", square.getItemTopName());
        } else {
            intent.putExtra("title", square.getStyleTopName());
        }
        context.startActivity(intent);
    }
}

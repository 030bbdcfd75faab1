/*
 * Main screen with five fragment tabs (square, sale, discovery, category, personal) in a
 * FragmentTabHost. It starts on discovery unless a push intent with a valid square URI selects
 * square. It also starts MsgService and shows or hides an update tip on the square tab, driven by
 * a stored preference and SquareUpdateTipEvent. On resume it runs a silent update check at most
 * once per instance when a day has passed. On destroy it releases the DependencyManager and
 * broadcasts to DBCleanerReceiver. An AnimationListLikeEvent flies a small icon from the item's
 * bounds to the last tab and then fades it, and back can require confirmation.
 */
package com.telnenor.bluestone.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.broadcastreceiver.DBCleanerReceiver;
import com.telnenor.bluestone.eventbus.AnimationListLikeEvent;
import com.telnenor.bluestone.eventbus.SquareEvent;
import com.telnenor.bluestone.fragment.CategoryFragment;
import com.telnenor.bluestone.fragment.DiscoveryTabsFragment;
import com.telnenor.bluestone.fragment.PersonalFragment;
import com.telnenor.bluestone.fragment.SaleFragment;
import com.telnenor.bluestone.fragment.SquareFragment;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.DependencyManager;
import com.telnenor.bluestone.framework.WebApp;
import com.telnenor.bluestone.service.AppUpdateService;
import com.telnenor.bluestone.service.msg.MsgService;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.DateUtils;
import com.telnenor.bluestone.utils.UriUtils;
import com.telnenor.bluestone.view.FragmentTabHost;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class TabMainActivity extends BaseActivity {
    private static final String TAG = TabMainActivity.class.getSimpleName();
    private FragmentTabHost tabHost;
    private Rect lastTabRect;
    private Rect contentRect;
    private ImageView flyImageView;
    private Drawable flyDrawable;
    /**
     * Cleared before the first silent update check, so later resumes of this instance do not
     * repeat it.
     */
    private boolean checkUpdatePending = true;
    /**
     * Index into the order in which setupTabs adds tabs: 2 is discovery, 0 is square.
     */
    private int initialTab = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String action = intent.getAction();
        // Only the push action with a square URI that UriUtils accepts switches the start tab; any
        // other intent keeps discovery.
        if ("aitaobao.intent.action.VIEW_PUSH".equals(action)) {
            if (UriUtils.isSquareUriValid(uri)) {
                initialTab = 0;
            }
        }
        setContentView(R.layout.activity_tab_main);
        setupActionBar();
        setupTabs();
        // Bounds are set to the intrinsic size, and the fly view is later sized from the same
        // numbers.
        flyDrawable = getResources().getDrawable(R.drawable.icon_small_love_nor);
        flyDrawable.setBounds(0, 0, flyDrawable.getIntrinsicWidth(), flyDrawable.getIntrinsicHeight());
    }

    private void setupTabs() {
        tabHost = ButterKnife.findById(this, android.R.id.tabhost);
        // setup must run before addTab; tab fragments are placed in realtabcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        tabHost.addTab(createTabSpec(tabHost, "square", getString(R.string.discover_square), R.drawable.tab_icon_square_selector),
                SquareFragment.class, null);

        // The sale tab gets the recommend page URL under "extra_url".
        Bundle bundle = new Bundle();
        String sale_url = WebApp.getRecommendPage();
        bundle.putString("extra_url", sale_url);
        tabHost.addTab(createTabSpec(tabHost, "sale", getString(R.string.tab_sales), R.drawable.tab_icon_sale_selector),
                SaleFragment.class, bundle);

        tabHost.addTab(createTabSpec(tabHost, "discovery", getString(R.string.tab_discovery), R.drawable.bottombar_discovery_selector),
                DiscoveryTabsFragment.class, null);

        tabHost.addTab(createTabSpec(tabHost, "search", getString(R.string.tab_category), R.drawable.tab_category_icon_selector),
                CategoryFragment.class, null);

        tabHost.addTab(createTabSpec(tabHost, "personal", getString(R.string.tab_personal_center), R.drawable.tab_personal_selector),
                PersonalFragment.class, null);

        // Set before the listener is attached, so the initial selection does not clear the update
        // tip, even when the start tab is square.
        tabHost.setCurrentTab(initialTab);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override

            public void onTabChanged(String tabId) {
                // Visiting square hides the tip and stores that it should not be shown, so
                // checkUpdateTip on later starts skips it.
                if (tabId.equals("square")) {
                    hideUpdateTip();
                    BeanContext.get(PreferenceHelper.class).setShowUpdateTip(false);
                }
            }
        });

        checkUpdateTip();

        startMsgService();

    }

    private void checkUpdateTip() {
        if (BeanContext.get(PreferenceHelper.class).isShowUpdateTip()) {
            showUpdateTip();
        }
    }

    private void showUpdateTip() {
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // The tip view lives in the indicator at index 0, the square tab added first in setupTabs.
        View tabIndicator = tabWidget.getChildTabViewAt(0);
        final View updateTip = tabIndicator.findViewById(R.id.tv_square_update_tip);
        updateTip.setVisibility(View.VISIBLE);

    }

    private void hideUpdateTip() {
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        View tabIndicator = tabWidget.getChildTabViewAt(0);
        final View updateTip = tabIndicator.findViewById(R.id.tv_square_update_tip);
        // isShown is false when the tip or any ancestor is hidden, and in that case the visibility
        // is left as is.
        if (updateTip.isShown()) {
            updateTip.setVisibility(View.GONE);
        }
    }

    private void startMsgService() {
        Intent intent = new Intent(this, MsgService.class);
        startService(intent);

    }

    private void stopMsgService() {
        Intent intent = new Intent(this, MsgService.class);
        stopService(intent);

    }

    @SuppressWarnings("unused")
    public void onEvent(final SquareEvent.SquareUpdateTipEvent event) {
        // The view work is posted to the UI thread; if the event arrives on that thread it runs
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliLog.LogE("Notification", "mTabHost.getCurrentTabTag()" + tabHost.getCurrentTabTag());
                if (tabHost.getCurrentTabTag() != "square") {
                    showUpdateTip();
                }
            }
        });

    }


    /**
     * Cached on first use: the global rect of the last tab's indicator, shifted into content-view
     * coordinates. A tab at global (600,1700) with content at (0,75) gives (600,1625). Later
     * layout changes are not picked up.
     */
    private Rect getLastTabRect() {
        if (lastTabRect == null) {
            lastTabRect = new Rect();
            TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
            tabWidget.getChildTabViewAt(tabWidget.getTabCount() - 1).getGlobalVisibleRect(lastTabRect);
            lastTabRect.offset(-getContentRect().left, -getContentRect().top);
        }
        return lastTabRect;
    }

    /**
     * Created once, sized to the drawable and added on top of the root content FrameLayout; every
     * fly animation reuses it.
     */
    private ImageView getFlyImageView() {
        if (flyImageView == null) {
            flyImageView = new ImageView(this);
            flyImageView.setLayoutParams(new ViewGroup.LayoutParams(flyDrawable.getIntrinsicWidth(), flyDrawable.getIntrinsicHeight()));
            flyImageView.setImageDrawable(flyDrawable);

            FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            content.addView(flyImageView);
        }
        return flyImageView;

    }

    /**
     * Global rect of the root content view, cached, used as the origin when converting global
     * coordinates to local ones.
     */
    private Rect getContentRect() {
        if (contentRect == null) {
            contentRect = new Rect();
            FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
            content.getGlobalVisibleRect(contentRect);
        }
        return contentRect;

    }


    @SuppressWarnings("unused")
    public void onEvent(AnimationListLikeEvent event) {
        // Runs only on API 11 and up, where the view scale and alpha setters used by the
        // animations exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ImageView flyView = getFlyImageView();

            Rect contentRect = getContentRect();
            Rect startRect = new Rect(event.bounds);
            Rect endRect = getLastTabRect();

            // Converts the item's global bounds to content coordinates, then centers the icon in
            // them: bounds 100 wide with a 40-wide icon shift it right by 30.
            startRect.offset(-contentRect.left, -contentRect.top);
            startRect.offset((event.bounds.width() - flyView.getLayoutParams().width) / 2, (event.bounds.height() - flyView.getLayoutParams().height) / 2);

            // The end point is the icon's top-left, chosen so its center lands on the last tab's
            // center.
            animateFly(flyView, startRect.left, startRect.top, endRect.centerX() - flyDrawable.getIntrinsicWidth() / 2, endRect.centerY() - flyDrawable.getIntrinsicHeight() / 2);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateFly(final View view, int startX, int startY, int endX, final int endY) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateFade(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", startX, endX),
                ObjectAnimator.ofFloat(view, "translationY", startY, endY)
        );
        animatorSet.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateFade(final View view) {
        // Over 500 ms the view grows to twice its size and fades to half alpha, then goes
        // invisible; it stays in the hierarchy for reuse.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setScaleX(1);
                view.setScaleY(1);
                view.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f)
        );
        animatorSet.start();
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.touch_bar_icon);
        actionBar.setLogo(R.drawable.personal_logo);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unInit runs on a new thread, so onDestroy returns without waiting for it; the cleaner
        // broadcast is sent right after the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DependencyManager depManager = DependencyManager.getInstance(getApplicationContext());
                depManager.unInit();
            }
        }).start();
        sendCleanerBroadcast();
    }

    private void sendCleanerBroadcast() {
        Intent intent = new Intent(this, DBCleanerReceiver.class);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks only while pending and when DateUtils.dayDiff reports at least one day since the
        // stored last check. The flag is cleared before the call, so there is at most one check
        // per instance even if it fails.
        if (checkUpdatePending && DateUtils.dayDiff(System.currentTimeMillis(), BeanContext.get(PreferenceHelper.class).getLastCheckUpdateTime()) >= 1) {
            checkUpdatePending = false;
            AppUpdateService updateService = AppUpdateService.newInstance(this, getSpiceManager());
            updateService.checkForUpdateSilently();
        }
    }

    private TabHost.TabSpec createTabSpec(TabHost tabHost, String tag, CharSequence label, int iconId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab widget is passed only for layout params; false leaves the indicator unattached
        // so the tab host can attach it.
        View tabIndicator = inflater.inflate(R.layout.activity_tab_main_tab, tabHost.getTabWidget(), false);
        ImageView iconView = (ImageView) tabIndicator.findViewById(android.R.id.icon);
        TextView titleView = (TextView) tabIndicator.findViewById(android.R.id.title);
        iconView.setImageResource(iconId);
        titleView.setText(label);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabIndicator);
        return tabSpec;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when the confirm-to-exit preference is on; returning true
        // consumes the key, so the activity stays until the dialog's OK.
        if (keyCode == KeyEvent.KEYCODE_BACK && BeanContext.get(PreferenceHelper.class).confirmToExit()) {
            final AlertDialog alertDialog = createExitDialog();
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private AlertDialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit_confirm_message));
        builder.setPositiveButton(getString(R.string.alert_dialog_add_message_property_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK stops MsgService before the default back handling, so leaving through the
                // dialog also ends the service; cancel only closes the dialog.
                stopMsgService();
                onBackPressed();
            }
        });

        builder.setNegativeButton(getString(R.string.alert_dialog_add_message_property_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}

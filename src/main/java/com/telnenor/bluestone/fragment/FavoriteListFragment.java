/*
 * Hosts the favorites screen as three swipeable tabs in a ViewPager with a sliding tab strip; each
 * tab is a child fragment given its position as an "index" argument. onCreate fills the tabs
 * adapter before any view exists, and onCreateContentView attaches it to the pager and the strip.
 * PageChangeListener reports the selected tab's object type to TBS page properties under the page
 * name "Favorite". The action bar is set to show the logo without a custom view, and its
 * navigation mode is reset to standard on every resume.
 */
package com.telnenor.bluestone.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.FragmentTabsAdapter;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.ui.BaseActivity;
import com.taobao.statistic.TBS;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

import java.util.Properties;

public class FavoriteListFragment extends LoadingFragment {
    private static final String TAG = FavoriteListFragment.class.getSimpleName();
    private ViewPager viewPager;
    private FragmentTabsAdapter tabsAdapter;
    private PagerSlidingTabStrip tabStrip;

    private PageChangeListener pageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        tabsAdapter = new FragmentTabsAdapter(getActivity(), getChildFragmentManager());
        pageChangeListener = new PageChangeListener();

        Bundle auctionTabArgs = new Bundle();
        auctionTabArgs.putInt("index", 0);
        // Tab order must match PageChangeListener: position 0 maps to AUCTION, 1 to STYLE and 2 to
        // ALBUM.
        tabsAdapter.addTab(FavoriteAuctionFragment.class, auctionTabArgs, "单品");

        Bundle styleTabArgs = new Bundle();
        styleTabArgs.putInt("index", 1);
        tabsAdapter.addTab(FavoriteStyleFragment.class, styleTabArgs, "搭配");

        Bundle albumTabArgs = new Bundle();
        albumTabArgs.putInt("index", 2);
        tabsAdapter.addTab(FavoriteAlbumFragment.class, albumTabArgs, "专辑");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(tabsAdapter);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.sliding_tab_strip);
        styleTabStrip(tabStrip);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // ViewPager does not report the page it starts on, so that page is reported once by hand.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        // The tabs need no loading of their own, so the loading overlay is dismissed at once.
        getLoadingView().dismiss();
        return view;
    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        // Converts 18dp to pixels for this display; for example, at density 2.0 this gives 36px.
        final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                        getResources().getDisplayMetrics());
        tabStrip.setTextSize(textSize);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.color.text_tab_selected);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be a BaseActivity; any other activity type throws
        // ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        ActionBar actionBar = baseActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar belongs to the activity, so its mode is set again each time this fragment
        // comes back to the front.
        resetNavigationMode();
    }

    private void resetNavigationMode() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    public String getPageName() {
        return "Favorite";
    }

    static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private PageChangeListener() {}

        /**
         * A position outside 0 to 2 sends an empty set of properties.
         */
        @Override
        public void onPageSelected(int position) {
            Properties properties = new Properties();
            switch (position) {
                case 0:
                    properties.put("ObjType", ObjType.AUCTION.getTypeValue());
                    break;
                case 1:
                    properties.put("ObjType", ObjType.STYLE.getTypeValue());
                    break;
                case 2:
                    properties.put("ObjType", ObjType.ALBUM.getTypeValue());
                    break;
            }
            TBS.Page.updatePageProperties("Favorite", properties);
        }
    }
}

package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fixed tabs for a ViewPager: each tab's fragment is built from its class and arguments, and its
 * tag is the page title. Tabs are added before the adapter is set on the pager.
 */
public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private final Context context;

    public FragmentTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void addTab(Class<?> clazz, Bundle args, String title) {
        tabs.add(new TabInfo(clazz, args, title));
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);
        return Fragment.instantiate(context, tabInfo.getFragmentClass().getName(), tabInfo.getArgs());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTag();
    }
}

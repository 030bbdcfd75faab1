/*
 * Builds a tab pager from registered fragment classes and argument bundles. addTab appends a
 * TabInfo in tab order, and getItem builds a new fragment for a position from that entry.
 * FragmentStatePagerAdapter decides when getItem is called and saves or restores fragment state
 * between those calls.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class EveryTopTabAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;

    public EveryTopTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Tabs must be added before the pager asks for pages, since getCount is the current size of
     * the list. The third TabInfo argument is always null here.
     */
    public void addTab(Class<?> clazz, Bundle bundle) {
        TabInfo tabInfo = new TabInfo(clazz, bundle, null);
        tabs.add(tabInfo);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);
        // Creates the fragment by class name with the stored bundle as its arguments, so the class
        // needs the public no-argument constructor that Fragment.instantiate requires.
        return Fragment.instantiate(context, tabInfo.getFragmentClass().getName(), tabInfo.getArgs());
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

}

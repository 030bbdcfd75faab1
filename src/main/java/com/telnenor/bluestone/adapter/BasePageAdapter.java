/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem attaches the view at a
 * position and returns that same view as the page key, so isViewFromObject compares by identity
 * and destroyItem detaches it again. Titles come from a parallel list with the same indexes.
 */
package com.telnenor.bluestone.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BasePageAdapter extends PagerAdapter{

    private List<? extends View> pages;
    private List<String> titles;

    public BasePageAdapter(List<? extends View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list means no page has a title; a non-null list must have an entry for
        // every page position.
        return titles != null ? titles.get(position) : null;
    }
}

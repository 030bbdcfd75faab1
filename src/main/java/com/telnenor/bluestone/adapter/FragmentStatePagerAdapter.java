package com.telnenor.bluestone.adapter;

import android.support.v4.app.FragmentManager;

/**
 * Pager adapter whose pages are fragments that are removed (keeping their saved state) when they
 * leave the pager's offscreen range, as the support library's FragmentStatePagerAdapter does.
 */
public abstract class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}

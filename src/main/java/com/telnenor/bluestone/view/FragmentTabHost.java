package com.telnenor.bluestone.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host of the main screen: each tab shows a fragment in the container given to
 * setup(context, fragmentManager, containerId), switched on tab change. The work is the support
 * library's FragmentTabHost; a listener set with setOnTabChangedListener is called after the switch.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

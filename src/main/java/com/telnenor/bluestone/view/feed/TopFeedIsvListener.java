/*
 * Lets the owning row install the click listener on the ranked header's group view.
 */
package com.telnenor.bluestone.view.feed;

import android.view.View;

public interface TopFeedIsvListener {

    void setIsvGroupClickListener(View.OnClickListener clickListener);

}

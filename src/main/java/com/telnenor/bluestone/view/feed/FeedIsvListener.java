/*
 * Lets the row that owns a member header wire the follow and group clicks and refresh the follow
 * button from a feed.
 */
package com.telnenor.bluestone.view.feed;

import android.view.View;

import com.telnenor.bluestone.model.Feed;

public interface FeedIsvListener {
    void setFollowIconClickListener(View.OnClickListener clickListener);

    void setIsvGroupClickListener(View.OnClickListener clickListener);

    void setFollowState(Feed feed);
}

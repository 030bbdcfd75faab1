/*
 * Collect feed row for the home layout, with the member header added on top of CollectFeedView.
 * onInit binds a FeedIsvHeaderView to views in this row's layout. fillData fills the base row
 * first and then the header, including its follow button, and the listener methods forward to that
 * header.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class HomeCollectFeedView extends CollectFeedView implements FeedIsvListener{

    private FeedIsvHeaderView feedIsvHeader;

    public HomeCollectFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_home_feed_collect;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The header is a plain object, so injection uses this row as the source view, and the
        // layout above must contain every header id.
        feedIsvHeader = new FeedIsvHeaderView(getContext());
        ButterKnife.inject(feedIsvHeader, this);
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        feedIsvHeader.fillData(feed, position);
    }

    @Override
    public void setFollowIconClickListener(View.OnClickListener clickListener) {
        feedIsvHeader.setFollowIconClickListener(clickListener);
    }

    @Override
    public void setIsvGroupClickListener(View.OnClickListener clickListener) {
        feedIsvHeader.setIsvGroupClickListener(clickListener);
    }

    @Override
    public void setFollowState(Feed feed){
        feedIsvHeader.setFollowState(feed);
    }
}

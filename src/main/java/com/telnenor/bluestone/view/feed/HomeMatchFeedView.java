/*
 * Match feed row for the home layout, with the member header on top of MatchFeedView. onInit binds
 * a FeedIsvHeaderView to this row's views after the base setup. fillData fills the pictures and
 * text first and then the header with its follow state, and the listener methods forward to that
 * header.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class HomeMatchFeedView extends MatchFeedView implements FeedIsvListener{

    private FeedIsvHeaderView feedIsvHeader;

    public HomeMatchFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_home_feed_match;
    }

    @Override
    protected void onInit() {
        super.onInit();
        feedIsvHeader = new FeedIsvHeaderView(getContext());
        // This row is the source view for the lookup, so the home match layout must carry every
        // header id.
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

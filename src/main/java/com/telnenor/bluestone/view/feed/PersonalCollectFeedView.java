/*
 * Collect feed row for the personal layout, with the member header but without a follow button.
 * onInit binds the header to this row's views and hides the follow view. fillData tags the
 * position and binds the member, and it skips the header's own fillData, so the follow state is
 * not set here.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class PersonalCollectFeedView extends CollectFeedView implements FeedIsvListener {

    private FeedIsvHeaderView feedIsvHeader;

    public PersonalCollectFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_personal_feed_collect;
    }

    @Override
    protected void onInit() {
        super.onInit();
        feedIsvHeader = new FeedIsvHeaderView(getContext());
        ButterKnife.inject(feedIsvHeader, this);
        init();
    }

    private void init(){
        // Must run after injection, because isvFollow is null until then.
        feedIsvHeader.isvFollow.setVisibility(GONE);
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        feedIsvHeader.setPosition(position);
        feedIsvHeader.bindMember(feed);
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
    public void setFollowState(Feed feed) {
        // Still forwards, so calling this with a feed that is not followed shows the hidden follow
        // view again.
        feedIsvHeader.setFollowState(feed);
    }

}

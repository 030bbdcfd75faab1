/*
 * Match feed row for the personal layout, with the member header and no follow button. onInit
 * binds the header and hides its follow view. fillData binds the pictures and text and then only
 * the header's position and member, leaving the follow state alone.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class PersonalMatchFeedView extends MatchFeedView implements FeedIsvListener{

    private FeedIsvHeaderView feedIsvHeader;

    public PersonalMatchFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_personal_feed_match;
    }

    @Override
    protected void onInit() {
        super.onInit();
        feedIsvHeader = new FeedIsvHeaderView(getContext());
        ButterKnife.inject(feedIsvHeader, this);
        init();
    }

    private void init(){
        // Runs after ButterKnife.inject, which is what sets isvFollow.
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
        // A feed that is not followed makes the follow view visible here, even though init hid it.
        feedIsvHeader.setFollowState(feed);
    }
}

/*
 * A MatchFeedView with its own layout and a FeedIsvHeaderView helper bound to views inside this
 * card. onInit hides the helper's follow control once. After the match card is drawn, fillData
 * passes the helper the position and the feed. Its group click listener is set through the helper.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class EveryDayTopMatchFeedView extends MatchFeedView implements TopFeedIsvListener {

    private FeedIsvHeaderView isvHeaderView;

    public EveryDayTopMatchFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_every_day_top_match_feed_item;
    }

    @Override
    protected void onInit() {
        super.onInit();
        isvHeaderView = new FeedIsvHeaderView(getContext());
        // Binds the helper to children of this card. This must come before init, which reads
        // isvFollow.
        ButterKnife.inject(isvHeaderView, this);
        init();
    }

    private void init() {
        isvHeaderView.isvFollow.setVisibility(GONE);
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        isvHeaderView.setPosition(position);
        // The header shows member data taken from the same feed as the card.
        isvHeaderView.bindMember(feed);
    }

    @Override
    public void setIsvGroupClickListener(View.OnClickListener isvGroupClickListener) {
        isvHeaderView.setIsvGroupClickListener(isvGroupClickListener);
    }

}

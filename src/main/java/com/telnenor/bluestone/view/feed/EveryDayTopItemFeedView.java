/*
 * An ItemFeedView with its own layout and an added header handled by a TopFeedIsvHeaderView
 * helper. The helper is created in onInit and bound to views inside this card. fillData fills the
 * helper after the item card itself, and the header's group click listener is set through the
 * helper.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;

public class EveryDayTopItemFeedView extends ItemFeedView implements TopFeedIsvListener {

    private TopFeedIsvHeaderView isvHeaderView;

    public EveryDayTopItemFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_every_day_top_item_feed_item;
    }

    @Override
    protected void onInit() {
        super.onInit();
        isvHeaderView = new TopFeedIsvHeaderView(getContext());
        // Binds the helper's fields to children of this card, so this layout must contain the
        // helper's ids.
        ButterKnife.inject(isvHeaderView, this);
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        // The helper is filled after the item card has been drawn.
        isvHeaderView.fillData(feed, position);
    }

    @Override
    public void setIsvGroupClickListener(View.OnClickListener isvGroupClickListener) {
        isvHeaderView.setIsvGroupClickListener(isvGroupClickListener);
    }

}

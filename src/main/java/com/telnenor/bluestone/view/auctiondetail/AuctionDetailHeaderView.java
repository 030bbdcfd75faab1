/*
 * Stacks the abstract, shop, comment and recommendation sections from one layout and passes setup
 * and data on to each of them. config must come before fillData and before the first layout pass.
 * It stores a like/buy view owned elsewhere and gives the SpiceManager to that view, the shop
 * section and the comment section. onLayout records the tops of the recommendation bar and the
 * like/buy view. shouldShowAbsoluteLikeBuyView compares those positions with the list's scroll to
 * decide whether the floating like/buy view should be shown, and toggleAbsoluteLikeBuyView applies
 * that choice.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.itemdetail.ItemDetailInfo;
import com.octo.android.robospice.SpiceManager;

public class AuctionDetailHeaderView extends LinearLayout {

    private AuctionDetailAbstractView abstractView;
    private AuctionDetailShopView shopView;
    private AuctionDetailCommentView commentView;
    private FashionistaRecommendView recommendView;
    private View recommendBar;

    private AuctionDetailLikeBuyView likeBuyView;

    /**
     * Tops seen at the last layout pass. They start at 0, so the first pass with non-zero tops
     * counts as a change.
     */
    private int lastRecommendBarTop = 0;
    private int lastLikeBuyTop = 0;

    public AuctionDetailHeaderView(Context context) {
        this(context, null);
    }

    public AuctionDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflateChildViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reads likeBuyView, which only config sets, so config has to run before this view is
        // first laid out.
        if (lastRecommendBarTop != recommendBar.getTop() || lastLikeBuyTop != likeBuyView.getTop()) {
            onPositionChanged();
            lastRecommendBarTop = recommendBar.getTop();
            lastLikeBuyTop = likeBuyView.getTop();
        }
    }

    private void onPositionChanged() {
    }

    private void inflateChildViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.auction_detail_header_layout, this, true);
        abstractView = (AuctionDetailAbstractView) findViewById(R.id.auction_detail_abstract);
        shopView = (AuctionDetailShopView) findViewById(R.id.auction_detail_shop);
        commentView = (AuctionDetailCommentView) findViewById(R.id.auction_detail_comment);
        recommendView = (FashionistaRecommendView) findViewById(R.id.auction_detail_recommend);
        recommendBar = findViewById(R.id.show_recommendations_bar);
    }

    public void config(SpiceManager spiceManager, AuctionDetailLikeBuyView likeBuyView) {
        this.likeBuyView = likeBuyView;
        this.likeBuyView.config(spiceManager);
        shopView.config(spiceManager);
        commentView.config(spiceManager);
    }

    public void fillData(ItemDetailInfo detailInfo, Member member, String shareSource, String popId, String defClickUrl) {
        // The abstract, shop, comment and like/buy sections all receive the same Item from the
        // detail info. The recommendation section gets the member, share source and popId instead.
        abstractView.fillData((detailInfo.getItem()));

        shopView.fillData(detailInfo.getItem());

        commentView.fillData(detailInfo.getItem());

        likeBuyView.fillData(detailInfo.getItem(), member, shareSource, defClickUrl);

        recommendView.fillData(member, shareSource, popId);
    }

    public boolean shouldShowAbsoluteLikeBuyView(int listviewScrollY) {
        // True while the recommendation bar, moved up by the list's scroll, is still below the
        // like/buy view's top. Example: bar top 800, scroll 300 and like/buy top 400 give 500 >
        // 400, so true.
        return recommendBar.getTop() - listviewScrollY > likeBuyView.getTop();
    }

    public void toggleAbsoluteLikeBuyView(boolean show) {
        // Visibility is set only when it actually changes, so calls on every scroll step cause no
        // extra work.
        if (show && likeBuyView.getVisibility() != VISIBLE) {
            likeBuyView.setVisibility(VISIBLE);
        }
        if (!show && likeBuyView.getVisibility() != GONE) {
            likeBuyView.setVisibility(GONE);
        }
    }

    public void hideRecommendBar() {
        // recommendBar comes from findViewById, so it may be null when the layout lacks that id.
        // Both bar methods then do nothing.
        if (recommendBar != null && recommendBar.getVisibility() != GONE) {
            recommendBar.setVisibility(GONE);
        }
    }

    public void showRecommendBar() {
        if (recommendBar != null && recommendBar.getVisibility() != VISIBLE) {
            recommendBar.setVisibility(VISIBLE);
        }
    }

}

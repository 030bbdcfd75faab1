/*
 * Builds a composite detail header: the constructor inflates a layout into this view and looks up
 * four child views, and a bottom view that lives outside this layout is handed in later. config
 * passes the SpiceManager to the bottom and comment views, and fillData spreads one Match across
 * all five.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.view.auctiondetail.FashionistaRecommendView;
import com.octo.android.robospice.SpiceManager;

public class StyleDetailHeaderView extends LinearLayout {
    private FashionistaRecommendView recommendView;
    private StyleDetailAbstractView abstractView;
    private StyleAuctionsView auctionsView;
    private StyleCommentView commentView;
    private StyleDetailBottomView bottomView;

    public StyleDetailHeaderView(Context context) {
        this(context, null);
    }

    public StyleDetailHeaderView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.style_detail_header_view, this, true);
        recommendView = (FashionistaRecommendView) findViewById(R.id.styledetail_recommend_view);
        abstractView = (StyleDetailAbstractView) findViewById(R.id.styledetail_abstract_view);
        auctionsView = (StyleAuctionsView) findViewById(R.id.styledetail_goodlist_view);
        commentView = (StyleCommentView) findViewById(R.id.style_comment_view);
    }

    /**
     * Must be called before fillData, because bottomView stays null until this stores it and
     * fillData calls it directly.
     */
    public void config(SpiceManager spiceManager, StyleDetailBottomView view) {
        this.bottomView = view;
        this.bottomView.config(spiceManager);
        commentView.config(spiceManager);
    }

    public void fillData(Match item) {
        // The recommend view gets only the member, description and release time, while the other
        // views take the whole Match.
        recommendView.fillData(item.getMember(), item.getDescription(), item.getReleaseTime());
        abstractView.fillData(item);
        auctionsView.fillData(item);
        bottomView.fillData(item);
        commentView.fillData(item);
    }

    public StyleCommentView getCommentView() {
        return commentView;
    }
}

/*
 * Looks up the five views that AuctionDetailLikeBuyView uses, by id from a ButterKnife source, and
 * stores them in the view's package-private fields. reset sets the same five fields back to null.
 * inject must run before the target touches these fields.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.view.View;

import butterknife.ButterKnife;

public class AuctionDetailLikeBuyView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.auctiondetail.AuctionDetailLikeBuyView target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is what its error
    // message reports.
    view = finder.findRequiredView(source, com.telnenor.bluestone.R.id.auction_item_like_view, "field 'mItemLikeView'");
    target.mItemLikeView = view;
    view = finder.findRequiredView(source, com.telnenor.bluestone.R.id.auction_item_share_view, "field 'mItemShareView'");
    target.mItemShareView = view;
    view = finder.findRequiredView(source, com.telnenor.bluestone.R.id.auction_item_buy_view, "field 'mItemBuyView'");
    target.mItemBuyView = view;
    view = finder.findRequiredView(source, com.telnenor.bluestone.R.id.auction_like_icon_view, "field 'mItemlikeIconView'");
    // A view with this id that is not an ImageView, or not a TextView for the like count below,
    // makes the cast throw at inject time.
    target.mItemlikeIconView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, com.telnenor.bluestone.R.id.auction_like_num_view, "field 'mItemLikeNumView'");
    target.mItemLikeNumView = (android.widget.TextView) view;
  }

  public static void reset(com.telnenor.bluestone.view.auctiondetail.AuctionDetailLikeBuyView target) {
    target.mItemLikeView = null;
    target.mItemShareView = null;
    target.mItemBuyView = null;
    target.mItemlikeIconView = null;
    target.mItemLikeNumView = null;
  }
}

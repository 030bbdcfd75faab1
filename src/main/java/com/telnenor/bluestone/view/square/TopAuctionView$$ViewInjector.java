/*
 * Binds TopAuctionView's title, its subtitle and its four item image views, each looked up by id
 * in the source. The image views go into a list in the order given here. TopAuctionView treats
 * index 0 as the large image and the rest as small, so this order decides which view is large.
 * reset nulls all three fields.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class TopAuctionView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TopAuctionView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296437, "field 'itemTitle'");
    target.itemTitleView = (TextView) view;
    view = finder.findRequiredView(source, 2131296438, "field 'itemSubTitle'");
    target.itemSubTitleView = (TextView) view;
    target.itemImageViews = ButterKnife.Finder.listOf(
                        (ImageView)  finder.findRequiredView(source, 2131296433, "mItemImageViews"), 
                        (ImageView)  finder.findRequiredView(source, 2131296434, "mItemImageViews"), 
                        (ImageView)  finder.findRequiredView(source, 2131296435, "mItemImageViews"), 
                        (ImageView)  finder.findRequiredView(source, 2131296436, "mItemImageViews")
                     );
  }

  public static void reset(TopAuctionView target) {
    target.itemTitleView = null;
    target.itemSubTitleView = null;
    target.itemImageViews = null;
  }
}

/*
 * Binds the ranked header's group, avatar, name, summary and rank views by resource id, and clears
 * them all in reset; this header has no follow view.
 */
package com.telnenor.bluestone.view.feed;

import butterknife.ButterKnife;

public class TopFeedIsvHeaderView$$ViewInjector {
  /**
   * Each lookup is required, so the layout must carry all five ids, or binding fails with the
   * quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.feed.TopFeedIsvHeaderView target, Object source) {
    target.isvGroupView = (android.view.ViewGroup) finder.findRequiredView(source, 2131296560, "field 'mIsvGroupView'");
    target.isvIconImageView = (android.widget.ImageView) finder.findRequiredView(source, 2131296453, "field 'mIsvIconImageView'");
    target.isvNameView = (android.widget.TextView) finder.findRequiredView(source, 2131296454, "field 'mIsvNameView'");
    target.isvSummaryView = (android.widget.TextView) finder.findRequiredView(source, 2131296494, "field 'mIsvSummaryView'");
    target.topOrder = (android.widget.TextView) finder.findRequiredView(source, 2131296556, "field 'mTopOrder'");
  }

  public static void reset(com.telnenor.bluestone.view.feed.TopFeedIsvHeaderView target) {
    target.isvGroupView = null;
    target.isvIconImageView = null;
    target.isvNameView = null;
    target.isvSummaryView = null;
    target.topOrder = null;
  }
}

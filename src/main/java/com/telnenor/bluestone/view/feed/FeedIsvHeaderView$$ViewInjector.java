/*
 * Binds the five header views of a FeedIsvHeaderView by looking each one up by resource id in a
 * source view, and sets them all back to null in reset.
 */
package com.telnenor.bluestone.view.feed;

import butterknife.ButterKnife;

public class FeedIsvHeaderView$$ViewInjector {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here with the quoted
   * field name in the message instead of leaving a field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.feed.FeedIsvHeaderView target, Object source) {
    target.isvGroupView = (android.view.ViewGroup) finder.findRequiredView(source, 2131296560, "field 'mIsvGroupView'");
    target.isvIconImageView = (android.widget.ImageView) finder.findRequiredView(source, 2131296453, "field 'mIsvIconImageView'");
    target.isvNameView = (android.widget.TextView) finder.findRequiredView(source, 2131296454, "field 'mIsvNameView'");
    target.isvSummaryView = (android.widget.TextView) finder.findRequiredView(source, 2131296494, "field 'mIsvSummaryView'");
    target.isvFollow = (com.telnenor.bluestone.view.FollowStateView) finder.findRequiredView(source, 2131296493, "field 'mIsvFollow'");
  }

  public static void reset(com.telnenor.bluestone.view.feed.FeedIsvHeaderView target) {
    target.isvGroupView = null;
    target.isvIconImageView = null;
    target.isvNameView = null;
    target.isvSummaryView = null;
    target.isvFollow = null;
  }
}

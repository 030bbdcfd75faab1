/*
 * Binds the match row's large image group and its two image views after the base feed view's
 * injector runs, and clears them after the base reset.
 */
package com.telnenor.bluestone.view.feed;

import butterknife.ButterKnife;

public class MatchFeedView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.feed.MatchFeedView target, Object source) {
    com.telnenor.bluestone.view.feed.BaseFeedView$$ViewInjector.inject(finder, target, source);

    target.bigImageGroup = (android.view.ViewGroup) finder.findRequiredView(source, 2131296567, "field 'mBigImageGroupView'");
    // The two image views go into the list in this order, and loadSubPics fills them by index in
    // the same order.
    target.imageViews = ButterKnife.Finder.listOf(new android.widget.ImageView[] {
        (android.widget.ImageView) finder.findRequiredView(source, 2131296495, "mImageViews"),
        (android.widget.ImageView) finder.findRequiredView(source, 2131296496, "mImageViews") });
  }

  public static void reset(com.telnenor.bluestone.view.feed.MatchFeedView target) {
    com.telnenor.bluestone.view.feed.BaseFeedView$$ViewInjector.reset(target);
    target.bigImageGroup = null;
    target.imageViews = null;
  }
}

/*
 * Binds the item row's image view after running the base feed view's injector, and clears that
 * view after the base reset.
 */
package com.telnenor.bluestone.view.feed;

import butterknife.ButterKnife;

public class ItemFeedView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.feed.ItemFeedView target, Object source) {
    com.telnenor.bluestone.view.feed.BaseFeedView$$ViewInjector.inject(finder, target, source);

    // Required lookup: a layout without this id fails with the quoted field name.
    target.imageView = (android.widget.ImageView) finder.findRequiredView(source, 2131296506, "field 'mImageView'");
  }

  public static void reset(com.telnenor.bluestone.view.feed.ItemFeedView target) {
    com.telnenor.bluestone.view.feed.BaseFeedView$$ViewInjector.reset(target);
    target.imageView = null;
  }
}

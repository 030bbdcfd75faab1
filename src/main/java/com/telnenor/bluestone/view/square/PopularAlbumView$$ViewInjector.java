/*
 * Binds PopularAlbumView's three cell views and its title TextView by looking each one up by id in
 * the source through ButterKnife's Finder; reset nulls the same fields. findRequiredView fails
 * with the quoted description when a view is missing, so the layout must contain every id.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PopularAlbumView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PopularAlbumView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296430, "field 'mCollectView1'");
    target.collectView1 = view;
    view = finder.findRequiredView(source, 2131296431, "field 'mCollectView2'");
    target.collectView2 = view;
    view = finder.findRequiredView(source, 2131296432, "field 'mCollectView3'");
    target.collectView3 = view;
    // The view is cast to TextView, so a view of another type with this id fails with
    // ClassCastException.
    view = finder.findRequiredView(source, 2131296575, "field 'collectTitle'");
    target.collectTitle = (TextView) view;
  }

  public static void reset(PopularAlbumView target) {
    target.collectView1 = null;
    target.collectView2 = null;
    target.collectView3 = null;
    target.collectTitle = null;
  }
}

/*
 * Binds one PopularCollectCell's title, count and cover views, looked up inside the source it is
 * given. PopularAlbumView passes each of its three cell roots as that source, so each cell finds
 * its own children.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PopularAlbumView$PopularCollectCell$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PopularAlbumView.PopularCollectCell target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296575, "field 'mCollectTitleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, 2131296576, "field 'mCollectNumView'");
    target.numView = (TextView) view;
    view = finder.findRequiredView(source, 2131296574, "field 'mCollectCoverView'");
    target.coverView = (ImageView) view;
  }

  /**
   * Clears the same three fields, leaving the cell with no view references.
   */
  public static void reset(PopularAlbumView.PopularCollectCell target) {
    target.titleView = null;
    target.numView = null;
    target.coverView = null;
  }
}

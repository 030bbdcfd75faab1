/*
 * Binds the six child views that SquareListItemView resizes and wires up. Each is looked up by id
 * in the source with findRequiredView, which fails with the quoted description if an id is
 * missing. reset nulls all six. The assignments are plain field writes, so the target fields must
 * be non-private and in this package.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;

import butterknife.ButterKnife;

public class SquareListItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SquareListItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296578, "field 'mTopAuctionRootView'");
    target.topAuctionRootView = view;
    view = finder.findRequiredView(source, 2131296580, "field 'mPopularAlbumRootView'");
    target.popularAlbumRootView = view;
    view = finder.findRequiredView(source, 2131296582, "field 'mStarStyleRootView'");
    target.starStyleRootView = view;
    view = finder.findRequiredView(source, 2131296581, "field 'mVerticalDivider'");
    target.verticalDivider = view;
    view = finder.findRequiredView(source, 2131296579, "field 'mTopDivider'");
    target.topDivider = view;
    view = finder.findRequiredView(source, 2131296584, "field 'mMoheView'");
    target.moheView = view;
  }

  public static void reset(SquareListItemView target) {
    target.topAuctionRootView = null;
    target.popularAlbumRootView = null;
    target.starStyleRootView = null;
    target.verticalDivider = null;
    target.topDivider = null;
    target.moheView = null;
  }
}

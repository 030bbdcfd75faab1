/*
 * Binds StarStyleView's title, subtitle and cover views by id from the source. A missing id makes
 * findRequiredView fail with the quoted description, and a view of the wrong type fails the cast.
 * reset nulls the three fields.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StarStyleView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, StarStyleView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296439, "field 'mMatchTitleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, 2131296440, "field 'mMatchSubTitleView'");
    target.subTitleView = (TextView) view;
    view = finder.findRequiredView(source, 2131296441, "field 'mMatchCoverView'");
    target.coverView = (ImageView) view;
  }

  public static void reset(StarStyleView target) {
    target.titleView = null;
    target.subTitleView = null;
    target.coverView = null;
  }
}

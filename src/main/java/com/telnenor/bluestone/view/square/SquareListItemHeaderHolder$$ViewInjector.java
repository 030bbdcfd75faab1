/*
 * Binds SquareListItemHeaderHolder's titleView by id, and reset nulls it. The id comes from the R
 * class imported from the actionbarpulltorefresh extras package, not from the app's own R.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.R;

public class SquareListItemHeaderHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SquareListItemHeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  public static void reset(SquareListItemHeaderHolder target) {
    target.titleView = null;
  }
}

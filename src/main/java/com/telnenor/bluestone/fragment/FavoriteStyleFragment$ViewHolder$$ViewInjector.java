/*
 * Sets and clears the two cell fields of a FavoriteStyleFragment row holder. inject looks up the
 * required views with ids left and right in the source, and reset sets both fields to null.
 */
package com.telnenor.bluestone.fragment;

import android.support.v7.gridlayout.R;

import butterknife.ButterKnife;

import com.telnenor.bluestone.view.FavorMatchCell;

public class FavoriteStyleFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoriteStyleFragment.ViewHolder target, Object source) {
    target.leftCell = (FavorMatchCell) finder.findRequiredView(source, R.id.left, "field 'mLeftCell'");
    target.rightCell = (FavorMatchCell) finder.findRequiredView(source, R.id.right, "field 'mRightCell'");
  }

  public static void reset(FavoriteStyleFragment.ViewHolder target) {
    target.leftCell = null;
    target.rightCell = null;
  }
}

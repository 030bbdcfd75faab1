/*
 * Binds the five view fields of StyleDetailBottomView from a layout and clears them again. inject
 * looks up each id through ButterKnife's findRequiredView, which fails with the quoted field
 * description when the view is missing, and casts the icon and count views to their types. reset
 * sets all five fields back to null.
 */
package com.telnenor.bluestone.view.styledetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class StyleDetailBottomView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telnenor.bluestone.view.styledetail.StyleDetailBottomView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296386, "field 'mCommentView'");
    // The target fields are package-private and this class is in the same package, so they are
    // assigned directly.
    target.commentView = view;
    view = finder.findRequiredView(source, 2131296543, "field 'mLikeView'");
    target.likeView = view;
    view = finder.findRequiredView(source, 2131296546, "field 'mShareView'");
    target.shareView = view;
    view = finder.findRequiredView(source, 2131296544, "field 'mlikeIconView'");
    target.likeIconView = (ImageView) view;
    view = finder.findRequiredView(source, 2131296545, "field 'mLikeNumView'");
    target.likeNumView = (TextView) view;
  }

  public static void reset(com.telnenor.bluestone.view.styledetail.StyleDetailBottomView target) {
    target.commentView = null;
    target.likeView = null;
    target.shareView = null;
    target.likeIconView = null;
    target.likeNumView = null;
  }
}

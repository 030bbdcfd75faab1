/*
 * Binds the seven view fields of PersonalHeaderView to views found through ButterKnife's Finder,
 * and clears them again; inject has to run before the header touches any of those fields, and
 * reset drops all seven references.
 */
package com.telnenor.bluestone.view.personal;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.RoundedImageView;

public class PersonalHeaderView$$ViewInjector {
  /**
   * findRequiredView throws when no view with the given id exists in source, and the string
   * argument only names the target in that failure message, so a layout missing any of these views
   * fails here rather than later.
   */
  public static void inject(ButterKnife.Finder finder, final PersonalHeaderView target, Object source) {
    target.avatarView = (RoundedImageView) finder.findRequiredView(source, 2131296453, "field 'mAvatarView'");
    target.userNameView = (TextView) finder.findRequiredView(source, 2131296454, "field 'mUserNameView'");
    target.summaryView = (TextView) finder.findRequiredView(source, 2131296494, "field 'mSummaryView'");
    target.followingGroup = (ViewGroup) finder.findRequiredView(source, 2131296526, "field 'mGroupFollowingCount'");
    target.likeGroup = (ViewGroup) finder.findRequiredView(source, 2131296528, "field 'mGroupLikeCount'");
    target.moheGroup = (ViewGroup) finder.findRequiredView(source, 2131296529, "field 'mMoheGroup'");
    target.followingCountView = (TextView) finder.findRequiredView(source, 2131296527, "field 'mFollowingCountTextView'");
  }

  /**
   * After reset every view field is null, so PersonalHeaderView methods that use them would throw
   * NullPointerException until inject runs again.
   */
  public static void reset(PersonalHeaderView target) {
    target.avatarView = null;
    target.userNameView = null;
    target.summaryView = null;
    target.followingGroup = null;
    target.likeGroup = null;
    target.moheGroup = null;
    target.followingCountView = null;
  }
}

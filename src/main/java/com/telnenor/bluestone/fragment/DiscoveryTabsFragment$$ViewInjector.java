/*
 * Binds the fragment's view fields to views found in a given source by numeric id, and wires the
 * toggle image's click to the fragment's panel toggle. `reset` clears the same fields again.
 */
package com.telnenor.bluestone.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.view.CardGridView;

import im.amomo.widget.tabstrip.PagerSlidingTabStrip;

public class DiscoveryTabsFragment$$ViewInjector {
  /**
   * Each view is looked up through `finder` in `source` and cast to the field's type. The quoted
   * text names the field, and for the toggle also the method, tied to that id.
   */
  public static void inject(ButterKnife.Finder finder, final DiscoveryTabsFragment target, Object source) {
    target.tabStrip = (PagerSlidingTabStrip) finder.findRequiredView(source, 2131296403, "field 'mTabstrip'");
    target.pager = (ViewPager) finder.findRequiredView(source, 2131296406, "field 'mPager'");
    target.cardGroupView = finder.findRequiredView(source, 2131296402, "field 'mCardGroupView'");
    target.subscribeSummaryView = finder.findRequiredView(source, 2131296404, "field 'mSubscribeSummaryView'");
    View view;
    view = finder.findRequiredView(source, 2131296405, "field 'mCardToggleImageView' and method 'togglePanel'");
    target.cardToggleImageView = (ImageView) view;
    // The listener captures `target`, which is why the parameter is final. Every click on the
    // toggle image calls `target.togglePanel()`.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clickedView
        ) {
          target.togglePanel();
        }
      });
    target.cardGridBackgroundView = finder.findRequiredView(source, 2131296407, "field 'mCardGridBackgroundView'");
    target.cardGridView = (CardGridView) finder.findRequiredView(source, 2131296408, "field 'mCardGridView'");
  }

  /**
   * Nulls every field that `inject` assigned, so the fragment keeps no view references. The click
   * listener stays on the view itself.
   */
  public static void reset(DiscoveryTabsFragment target) {
    target.tabStrip = null;
    target.pager = null;
    target.cardGroupView = null;
    target.subscribeSummaryView = null;
    target.cardToggleImageView = null;
    target.cardGridBackgroundView = null;
    target.cardGridView = null;
  }
}

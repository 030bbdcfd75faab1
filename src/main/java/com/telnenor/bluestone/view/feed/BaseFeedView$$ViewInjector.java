/*
 * Binds the five widgets shared by BaseFeedView layouts from a source through a ButterKnife
 * Finder, and clears them on reset. CollectFeedView$$ViewInjector calls both methods before
 * handling its own fields.
 */
package com.telnenor.bluestone.view.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;

public class BaseFeedView$$ViewInjector {

    /**
     * Every lookup is required, so each layout a subclass returns from getLayoutRes must contain
     * all five ids. The join_collect_button widget is bound as the TextView priceView.
     */
    public static void inject(ButterKnife.Finder finder, final BaseFeedView target, Object source) {

        View view;
        view = finder.findRequiredView((Object) source, R.id.date_textview, "field 'mDateView'");
        target.dateView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.join_collect_button, "field 'mPriceView'");
        target.priceView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.like_num, "field 'mLikeNumView'");
        target.likeNumView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.like_icon, "field 'mLikeImageView'");
        target.likeImageView = (ImageView) view;
        view = finder.findRequiredView((Object) source, R.id.feed_summary, "field 'mFeedSummary'");
        target.feedSummaryView = (TextView) view;
    }

    /**
     * Sets to null the five fields that inject assigns.
     */
    public static void reset(BaseFeedView target) {
        target.dateView = null;
        target.priceView = null;
        target.likeNumView = null;
        target.likeImageView = null;
        target.feedSummaryView = null;
    }
}

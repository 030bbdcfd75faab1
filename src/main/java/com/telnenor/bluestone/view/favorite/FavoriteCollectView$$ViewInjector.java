/*
 * Binds the widgets of a FavoriteCollectView from a source through a ButterKnife Finder, and
 * clears them again. inject has to run before the view's code reads any of these fields.
 */
package com.telnenor.bluestone.view.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;

public class FavoriteCollectView$$ViewInjector {

    /**
     * Each widget is looked up by resource id and cast to its field's type. The string passed with
     * it describes the field in the Finder's error report. The three small images are gathered
     * into one list in id order 1, 2, 3, and that is the order in which the view assigns covers to
     * them.
     */
    public static void inject(ButterKnife.Finder finder, final FavoriteCollectView target, Object source) {

        View view;
        view = finder.findRequiredView((Object) source, R.id.main_imageview, "field 'mMainImageView'");
        target.mainImageView = (ImageView) view;
        view = finder.findRequiredView((Object) source, R.id.collect_name, "field 'mCollectNameView'");
        target.collectNameView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.collect_like, "field 'mCollectLikeView'");
        target.collectLikeView = (TextView) view;

        target.smallImageViews = ButterKnife.Finder.listOf(
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_1, "mSmallImageViews"),
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_2, "mSmallImageViews"),
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_3, "mSmallImageViews"));
    }

    /**
     * Sets to null every field that inject assigns, including the small image list.
     */
    public static void reset(FavoriteCollectView target) {
        target.mainImageView = null;
        target.collectNameView = null;
        target.collectLikeView = null;

        target.smallImageViews = null;
    }
}

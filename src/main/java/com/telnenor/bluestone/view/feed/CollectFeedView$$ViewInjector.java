/*
 * Binds the widgets of a CollectFeedView. It first lets BaseFeedView$$ViewInjector bind the shared
 * fields from the same source, then binds two image groups, the big image and a list of small
 * images. reset clears both sets in the same order.
 */
package com.telnenor.bluestone.view.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;

public class CollectFeedView$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final CollectFeedView target, Object source) {
        // Binding the base fields here means a single call sets every field the card uses.
        BaseFeedView$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findRequiredView((Object) source, R.id.collect_images_group, "field 'mCollectImagesGroup'");
        target.collectImagesGroup = (ViewGroup) view;
        view = finder.findRequiredView((Object) source, R.id.small_images_group, "field 'mSmallImagesGroup'");
        target.smallImagesGroup = (ViewGroup) view;
        view = finder.findRequiredView((Object) source, R.id.big_imageview, "field 'mBigImageView'");
        target.bigImageView = (ImageView) view;

        // The list holds exactly three views, in id order 1 to 3. CollectFeedView.loadImages
        // indexes 0 to 2 and relies on that count.
        target.smallImageViews = ButterKnife.Finder.listOf(
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_1, "mSmallImageViewList"),
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_2, "mSmallImageViewList"),
                (ImageView) finder.findRequiredView((Object) source, R.id.small_imageview_3, "mSmallImageViewList"));
    }

    public static void reset(CollectFeedView target) {
        // Clears the shared base fields first, then the four fields bound here.
        BaseFeedView$$ViewInjector.reset(target);
        target.collectImagesGroup = null;
        target.smallImagesGroup = null;
        target.bigImageView = null;

        target.smallImageViews = null;
    }
}

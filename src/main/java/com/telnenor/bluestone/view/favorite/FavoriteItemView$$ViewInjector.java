/*
 * Assigns the four widgets of a FavoriteItemView from a source through a ButterKnife Finder, and
 * clears them again on reset.
 */
package com.telnenor.bluestone.view.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;

public class FavoriteItemView$$ViewInjector {

    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids fails here rather
     * than later. Each result is cast to its field's widget type.
     */
    public static void inject(ButterKnife.Finder finder, final FavoriteItemView target, Object source) {

        View view;
        view = finder.findRequiredView((Object) source, R.id.main_imageview, "field 'mImageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView((Object) source, R.id.item_price, "field 'mItemPriceView'");
        target.itemPriceView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.item_description, "field 'mItemDescription'");
        target.descriptionView = (TextView) view;
        view = finder.findRequiredView((Object) source, R.id.like_num, "field 'mLikeNumView'");
        target.likeNumView = (TextView) view;
    }

    /**
     * Sets to null the same four fields that inject assigns.
     */
    public static void reset(FavoriteItemView target) {
        target.imageView = null;
        target.itemPriceView = null;
        target.descriptionView = null;
        target.likeNumView = null;
    }
}

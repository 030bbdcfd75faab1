/*
 * Single-item feed row. At init it sizes its image to a square of the available width, then loads
 * the item picture at a size chosen for that width and shows the item's discounted price.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.utils.DisplayUtils;

public class ItemFeedView extends BaseFeedView {

    ImageView imageView;

    public ItemFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_feed_base_item;
    }

    @Override
    protected void onInit() {
        init();
    }

    private void init(){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Changes the existing layout params in place, so the image's width and height both equal
        // the available width.
        lp.width = lp.height = getAvailableWidth();
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        Item item = feed.getItem();
        // When there is no item, the image and, in setPrice, the price text keep whatever they
        // showed last.
        if (item != null) {
            TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(item.getPictUrl(),getAvailableWidth()), imageView);
        }
    }

    @Override
    protected void setPrice(Feed feed) {
        Item item =feed.getItem();
        if (item != null) {
            // The discounted price fills the item_price format string.
            priceView.setText(String.format(getContext().getString(R.string.item_price), item.getDiscountPrice()));
        }
    }

}

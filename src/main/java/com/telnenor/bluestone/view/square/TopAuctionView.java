/*
 * Shows the top-items block of a square row: a title, a subtitle and four images, the first large
 * and the other three small. Image sizes are computed from the screen width once, at construction,
 * and applied as widths. fillData stores the square and loads the item pictures in list order. A
 * tap opens EveryDayTopActivity for that square with the AUCTION type.
 */
package com.telnenor.bluestone.view.square;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.ui.EveryDayTopActivity;
import com.telnenor.bluestone.utils.DisplayUtils;

import java.util.List;

public class TopAuctionView implements View.OnClickListener {
    private Context context;

    TextView itemTitleView;

    TextView itemSubTitleView;

    List<ImageView> itemImageViews;

    private Square square;

    private int largeImageSize;
    private int smallImageSize;

    public TopAuctionView(Context context, View rootView) {
        this.context = context;
        // inject must run before computeImageSizes, which iterates over the injected image list.
        ButterKnife.inject(this, rootView);
        computeImageSizes();
    }

    private void computeImageSizes() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: width 1080 and space 20 give a unit of 1000, a large size of 350, and a small
        // size of (1000 - 350 - 60) / 3.0 = 196.67, cast down to 196.
        int unitWidth = metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.space_normal) * 4;
        largeImageSize = (int) (unitWidth * 0.35);
        smallImageSize = (int) ((unitWidth - largeImageSize - context.getResources().getDimensionPixelSize(R.dimen.space_normal) * 3) / 3.0);

        // Only widths are set: index 0 gets the large size and every other view gets the small
        // size.
        for (int i = 0; i < itemImageViews.size(); i++) {
            if (i == 0) {
                itemImageViews.get(i).getLayoutParams().width = largeImageSize;
            } else {
                itemImageViews.get(i).getLayoutParams().width = smallImageSize;
            }
        }
    }

    public void fillData(Square square) {
        this.square = square;
        bindSquare(square);
    }

    private void bindSquare(Square square) {
        itemTitleView.setText(square.getItemTopName());
        itemSubTitleView.setText(square.getItemTitle());
        List<Item> items = square.getItemList();

        int i = 0;
        // Loads min(items, views) pictures and passes null for the remaining views. Example: two
        // items fill the large view and one small view, and the last two small views get null.
        for (i = 0; i < items.size() && i < itemImageViews.size(); i++) {
            if (i == 0) {
                loadLargeImage(itemImageViews.get(i), items.get(i).getPictUrl());
            } else {
                loadSmallImage(itemImageViews.get(i), items.get(i).getPictUrl());
            }
        }

        for (; i < itemImageViews.size(); i++) {
            if (i == 0) {
                loadLargeImage(itemImageViews.get(i), null);
            } else {
                loadSmallImage(itemImageViews.get(i), null);
            }
        }
    }

    /**
     * The large and small loaders differ only in the size they pass to DisplayUtils, which is the
     * width each view was given in computeImageSizes.
     */
    private void loadLargeImage(ImageView imageView, String url) {
        url = DisplayUtils.getSuitableImageUrl(url, largeImageSize);
        TaoImageLoader.loadImg(url, imageView);
    }

    private void loadSmallImage(ImageView imageView, String url) {
        url = DisplayUtils.getSuitableImageUrl(url, smallImageSize);
        TaoImageLoader.loadImg(url, imageView);
    }

    @Override
    public void onClick(View v) {
        EveryDayTopActivity.start(context, square, ObjType.AUCTION);
    }

}

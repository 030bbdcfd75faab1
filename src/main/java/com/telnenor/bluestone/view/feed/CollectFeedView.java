/*
 * Feed card for an album. In place of a price it shows the album's item count, and as its summary
 * it shows the highlighted album name before the description. It also shows a big main picture
 * beside a column of three small pictures. onInit sizes the image groups once from the base
 * class's available width. fillData runs the base steps, which call the overridden setPrice and
 * setFeedSummary, and then loads the images.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.utils.DisplayUtils;

import java.util.List;

public class CollectFeedView extends BaseFeedView {
    ViewGroup collectImagesGroup;
    ViewGroup smallImagesGroup;
    ImageView bigImageView;
    List<ImageView> smallImageViews;

    public CollectFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_collect_feed_item;
    }

    @Override
    protected void onInit() {
        // Called from the base constructor after injection, so the image groups already exist when
        // they are sized.
        init();
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        loadImages(feed);
    }

    @Override
    protected void setPrice(Feed feed) {
        Collect collect = feed.getCollect();
        // A feed without a Collect shows a count of 0.
        int num = collect != null ? collect.getItemNum() : 0;
        priceView.setText(num + "件专辑宝贝");
    }

    @Override
    protected void setFeedSummary(Feed feed) {
        Collect collect = feed.getCollect();
        // With no Collect, the summary view keeps its earlier visibility and text, because the
        // base version is not called.
        if (collect != null) {
            feedSummaryView.setVisibility(VISIBLE);
            String name = "[" + collect.getCollectName() + "] ";
            String summary = TextUtils.isEmpty(collect.getCollectDescription()) ? getResources().getString(R.string.default_description) : collect.getCollectDescription();
            // For the name Summer, the prefix [Summer] plus a space is 9 characters, so characters
            // 0 to 8 are colored. The description falls back to default_description when it is
            // empty.
            SpannableString sp = new SpannableString(name + summary);
            // highlight the collect name in front of the description
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.taobao)), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            feedSummaryView.setText(sp);
        }
    }

    private void loadImages(Feed feed) {
        Collect collect = feed.getCollect();
        if (collect != null) {
            TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(collect.getMainPic(), getAvailableWidth()), bigImageView);
            List<String> imageUrls = collect.getSubPics();
            // At most three sub pictures are shown. With 1 URL, view 0 loads it and views 1 and 2
            // get the grey placeholder.
            int smallLen = Math.min(imageUrls.size(), 3);
            for (int i = 0; i < smallLen; i++) {
                String imageUrl = imageUrls.get(i);
                smallImageViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each small image is requested at a third of the width: 952 / 3 = 317 px.
                TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(imageUrl, getAvailableWidth() / 3), smallImageViews.get(i));
            }
            // fill the remaining small views with a placeholder
            for (int i = smallLen; i < 3; i++) {
                smallImageViews.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
                TaoImageLoader.load(R.drawable.grey_bg).into(smallImageViews.get(i));
            }
        }
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams1 = collectImagesGroup.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = smallImagesGroup.getLayoutParams();
        // The image block is a square of the available width, and the small column is one third as
        // wide and just as tall. For 952 px this gives 952 x 952 and 317 x 952.
        layoutParams1.width = layoutParams1.height = getAvailableWidth();
        layoutParams2.width = getAvailableWidth() / 3;
        layoutParams2.height = getAvailableWidth();
    }
}

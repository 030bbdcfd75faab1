/*
 * Match feed row that shows a square group of pictures, the match description as its summary and
 * the match's item count as its price line. fillData runs the base binding and then loads the
 * pictures into the injected image views.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MatchFeedView extends BaseFeedView {

    ViewGroup bigImageGroup;
    List<ImageView> imageViews;

    public MatchFeedView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_feed_base_match;
    }

    @Override
    protected void onInit() {
        init();
    }

    @Override
    public void fillData(Feed feed, int position) {
        super.fillData(feed, position);
        loadSubPics(feed);
    }

    private void loadSubPics(Feed feed) {
        Match match = feed.getStyle();
        if (match != null) {
            // Copies the list, so appending the main picture leaves the match's own list as it
            // was; getSubPics must not return null, because the copy constructor throws on null.
            List<String> subPics = new ArrayList<String>(match.getSubPics());
            subPics.add(match.getMainPic());
            // Loads only as many pictures as there are views. The main picture comes last, so it
            // shows only when few pictures come before it. Example: one sub picture plus the main
            // gives two entries and both views load; three give four entries and the main picture
            // is dropped.
            int count = Math.min(subPics.size(), imageViews.size());
            for (int i = 0; i < count; i++) {
                TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(subPics.get(i), getAvailableWidth()), imageViews.get(i));
            }
            // Any views left over, such as the second one when there are no sub pictures, get the
            // placeholder.
            for (int i = count; i < imageViews.size(); i++) {
                TaoImageLoader.load(R.drawable.iv_placeholder).into(imageViews.get(i));
            }
        }
    }

    @Override
    protected void setFeedSummary(Feed feed) {
        Match match = feed.getStyle();
        // A null match and an empty description both hide the summary.
        if (match != null &&
                !StringUtils.isEmpty(match.getDescription())) {
            feedSummaryView.setVisibility(View.VISIBLE);
            feedSummaryView.setText(HtmlWrapper.fromHtml(match.getDescription()));
        } else {
            feedSummaryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setPrice(Feed feed) {
        Match match = feed.getStyle();
        int itemNum = 0;
        if (match != null) {
            itemNum = match.getItemNum();
        }
        // A null match shows a count of 0 before the fixed text.
        priceView.setText(itemNum + "件搭配宝贝");
    }

    private void init(){
        ViewGroup.LayoutParams lp = bigImageGroup.getLayoutParams();
        lp.width = lp.height = getAvailableWidth();
    }

}

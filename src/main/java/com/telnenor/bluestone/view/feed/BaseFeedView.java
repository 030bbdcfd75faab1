/*
 * Base class for feed cards. init inflates the layout the subclass names, prepares a date parser
 * and like icons, computes the usable image width, binds the views and then calls the onInit hook.
 * fillData draws the shared parts in a fixed order: position, update time, price, like state and
 * summary. Subclasses change single parts by overriding the protected setters, or add parts by
 * extending fillData. The like icon's click handling comes from outside, and the position is kept
 * in view tags so a handler can find it.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.utils.HtmlWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseFeedView extends LinearLayout {

    TextView dateView;
    TextView priceView;
    TextView likeNumView;
    ImageView likeImageView;
    TextView feedSummaryView;
    /** 可用的图片宽度 */
    private int availableWidth;

    private DateFormat dateFormat;
    private Drawable likedDrawable;
    private Drawable unlikedDrawable;

    public BaseFeedView(Context context) {
        super(context);
        // init runs from this constructor, so the subclass's getLayoutRes and onInit run before
        // the subclass constructor body and before its field initializers.
        init();
    }

    public BaseFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        likedDrawable = getContext().getResources().getDrawable(R.drawable.like_icon_selected);
        likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getIntrinsicHeight());
        unlikedDrawable = getContext().getResources().getDrawable(R.drawable.like_icon_normal);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getIntrinsicWidth(), unlikedDrawable.getIntrinsicHeight());

        // The image area is the screen width minus four huge margins. On a 1080 px screen with 32
        // px margins this is 1080 - 128 = 952 px.
        availableWidth = getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(R.dimen.margin_huge) * 4;

        ButterKnife.inject(this, view);
        // Runs after injection, so the hook can read every bound view, including those bound by
        // the subclass's own binder.
        onInit();
    }

    protected abstract int getLayoutRes();

    /** Hook for subclasses, called once the views are injected. */
    protected void onInit() {

    }

    /**
     * The overridable setters run in this order, and a subclass fillData that calls super first
     * sees all of them done.
     */
    public void fillData(Feed feed, int position) {
        bindPosition(position);
        setUpdateTime(feed.getUpdateTime());
        setPrice(feed);
        setLikeState(feed);
        setFeedSummary(feed);
    }

    protected void bindPosition(int position) {
        // A keyed tag needs a resource id as its key, so a string resource id serves as the key.
        setTag(R.string.tag_feed_position, position);
        // The like icon carries the plain position, so its click listener can read the position
        // from the view it receives.
        likeImageView.setTag(position);
    }

    public int getPosition() {
        // Valid only after fillData. Before then the tag is null, and unboxing it throws.
        return (Integer) getTag(R.string.tag_feed_position);
    }

    public void setLikeIconClickListener(View.OnClickListener likeIconClickListener) {
        likeImageView.setOnClickListener(likeIconClickListener);
    }

    protected void setFeedSummary(Feed feed) {
        if (StringUtils.isEmpty(feed.getShareDesc())) {
            feedSummaryView.setVisibility(GONE);
        } else {
            feedSummaryView.setVisibility(VISIBLE);
            feedSummaryView.setText(HtmlWrapper.fromHtml(feed.getShareDesc()));
        }
    }

    protected void setPrice(Feed feed) {
        // The default price is empty text; CollectFeedView replaces it.
        priceView.setText("");
    }

    protected void setUpdateTime(String updateTime) {
        if (StringUtils.isEmpty(updateTime)) {
            dateView.setVisibility(GONE);
        } else {
            dateView.setVisibility(VISIBLE);
            try {
                // The time must match yyyy-MM-dd HH:mm:ss. It is shown relative to now with a
                // minimum unit of 1000 ms, so a recent post reads in seconds or minutes. If
                // parsing fails, the view stays visible with its earlier text.
                long time = dateFormat.parse(updateTime).getTime();
                dateView.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLikeState(Feed feed) {
        likeNumView.setText(" " + feed.getLike() + "个人喜欢");
        // The selected state is kept in step with the drawable, so both reflect the same like
        // flag.
        if (feed.isLike()) {
            likeImageView.setImageDrawable(likedDrawable);
            likeImageView.setSelected(true);
        } else {
            likeImageView.setSelected(false);
            likeImageView.setImageDrawable(unlikedDrawable);
        }
    }

    public int getAvailableWidth() {
        return availableWidth;
    }
}

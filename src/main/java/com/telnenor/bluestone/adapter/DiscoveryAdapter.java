/*
 * Backs a discovery list of feeds that mixes three row kinds. Each feed's object type picks a home
 * item, match or collect feed view, and the same choice drives both getItemViewType and getView,
 * so recycled rows always match their class. The adapter is the click listener for every row it
 * creates and forwards like, follow and info clicks to one OnSeparateClickListener.
 * refreshLikeState and refreshFollowState update a row that is already on screen without rebinding
 * the whole list.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.feed.BaseFeedView;
import com.telnenor.bluestone.view.feed.FeedIsvListener;
import com.telnenor.bluestone.view.feed.HomeCollectFeedView;
import com.telnenor.bluestone.view.feed.HomeItemFeedView;
import com.telnenor.bluestone.view.feed.HomeMatchFeedView;

import java.util.List;

public class DiscoveryAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String tag = DiscoveryAdapter.class.getSimpleName();
    private Context context;
    private final List<Feed> feeds;
    private OnSeparateClickListener separateClickListener;

    /**
     * The caller's list is kept by reference, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    public DiscoveryAdapter(Context context, List<Feed> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    public void setSeparateClickListener(OnSeparateClickListener separateClickListener) {
        this.separateClickListener = separateClickListener;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type fewer than the enum has. Each value returned below is an ordinal minus one, so
        // it stays in the required range 0 to count-1 only while AUCTION, STYLE and ALBUM have
        // ordinals from 1 up to values().length - 1.
        return ObjType.values().length - 1;
    }

    @Override
    public int getItemViewType(int position) {
        Feed feed = (Feed) getItem(position);
        // Unknown types reuse the AUCTION type. This must match the default branch of getView, or
        // a recycled view of another class would reach the wrong cast in a create method.
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: return ObjType.AUCTION.ordinal() - 1;
            case STYLE: return ObjType.STYLE.ordinal() - 1;
            case ALBUM: return ObjType.ALBUM.ordinal() - 1;
            default: return ObjType.AUCTION.ordinal() - 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: convertView = createItemView(position, convertView, parent); break;
            case STYLE: convertView = createMatchView(position, convertView, parent); break;
            case ALBUM: convertView = createCollectView(position, convertView, parent); break;
            default: convertView = createItemView(position, convertView, parent); break;
        }
        return convertView;
    }

    private View createCollectView(int position, View view, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        HomeCollectFeedView feedView;
        // Listeners are attached only when a view is first built. A recycled view keeps the
        // listeners it got at creation, so each row is registered exactly once.
        if (view == null) {
            feedView = new HomeCollectFeedView(context);
            feedView.setLikeIconClickListener(this);
            feedView.setFollowIconClickListener(this);
            feedView.setIsvGroupClickListener(this);
        } else {
            feedView = (HomeCollectFeedView) view;
        }
        // Binding happens on every call, for new and recycled views alike, so a reused view never
        // shows stale feed data.
        feedView.fillData(feed, position);
        return feedView;
    }

    private View createMatchView(int position, View view, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        HomeMatchFeedView feedView;
        if (view == null) {
            feedView = new HomeMatchFeedView(context);
            feedView.setFollowIconClickListener(this);
            feedView.setLikeIconClickListener(this);
            feedView.setIsvGroupClickListener(this);
        } else {
            feedView = (HomeMatchFeedView) view;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    private View createItemView(int position, View view, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        HomeItemFeedView feedView;
        if (view == null) {
            feedView = new HomeItemFeedView(context);
            feedView.setIsvGroupClickListener(this);
            feedView.setFollowIconClickListener(this);
            feedView.setLikeIconClickListener(this);
        } else {
            feedView = (HomeItemFeedView) view;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    /**
     * Re-applies only the like state of the feed at this position to a visible row. Views that are
     * not a BaseFeedView are left unchanged.
     */
    public void refreshLikeState(int position, View view) {
        Feed feed = (Feed) getItem(position);
        if (view instanceof BaseFeedView) {
            BaseFeedView feedView = (BaseFeedView) view;
            feedView.setLikeState(feed);
        }
    }

    /**
     * Same as refreshLikeState, but for follow state, and it applies only to rows that implement
     * FeedIsvListener.
     */
    public void refreshFollowState(int position, View view) {
        Feed feed = (Feed) getItem(position);
        if (view instanceof FeedIsvListener) {
            FeedIsvListener isvListener = (FeedIsvListener) view;
            isvListener.setFollowState(feed);
        }
    }

    @Override
    public void onClick(final View view) {
        // Clicks are dropped while no listener is set. Ids other than the three handled below are
        // ignored.
        if (separateClickListener != null) {
            switch (view.getId()) {
                case R.id.like_icon:
                    // The like icon is disabled for 1000 ms and re-enabled by a runnable posted to
                    // the view itself, so taps inside that second send no more like events.
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                    separateClickListener.onSeparateClick(view, (Integer) view.getTag());
                    break;
                // Follow and info clicks fall through to the same forward, with no throttling.
                case R.id.follow_state_view:
                case R.id.feed_isv_info_layout:
                    separateClickListener.onSeparateClick(view, (Integer) view.getTag());
                    break;
            }
        }
    }

}

/*
 * Feeds a daily top list with two row kinds: item feed views for AUCTION feeds and match feed
 * views for STYLE feeds. Any other type gets an empty, unrecycled view. Feeds are appended with
 * addFeeds. Like and info clicks are forwarded to an OnSeparateClickListener. forEachMatchingFeed
 * lets callers visit every row that shows a given object so it can be updated.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.feed.EveryDayTopItemFeedView;
import com.telnenor.bluestone.view.feed.EveryDayTopMatchFeedView;

import java.util.ArrayList;
import java.util.List;

public class EveryDayTopAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Feed> feeds;
    private OnSeparateClickListener separateClickListener;
    private static final String tag = EveryDayTopAdapter.class.getName();

    /**
     * Starts with an empty list; rows arrive only through addFeeds.
     */
    public EveryDayTopAdapter(Context context) {
        this.context = context;
        feeds = new ArrayList<Feed>();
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
        // Two recyclable types, 0 for AUCTION and 1 for STYLE, matching the values getItemViewType
        // returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Feed feed = (Feed) getItem(position);
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: return 0;
            case STYLE: return 1;
        }
        // Any other object type is not recycled.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        View feedView = null;
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: feedView = createItemView(feed, position, convertView); break;
            case STYLE: feedView = createMatchView(feed, position, convertView); break;
            // Any other object type is logged and gets an empty view.
            default: AliLog.LogE(tag, "getview type error. feedId is " + feed.getFeedId() + ", the type is " + feed.getObjType());
                // A new blank View is built on each call for such a feed. Its type is
                // IGNORE_ITEM_VIEW_TYPE, so it is never passed back as a convertView to the casts
                // in the create methods.
                feedView = new View(context);
        }
        return feedView;
    }

    private View createItemView(Feed feed, int position, View convertView) {
        EveryDayTopItemFeedView feedView;
        // Only the like and info listeners are attached, so these rows have no follow click path.
        if (convertView == null) {
            feedView = new EveryDayTopItemFeedView(context);
            feedView.setLikeIconClickListener(this);
            feedView.setIsvGroupClickListener(this);
        } else {
            feedView = (EveryDayTopItemFeedView) convertView;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    private View createMatchView(Feed feed, int position, View convertView) {
        EveryDayTopMatchFeedView feedView;
        if (convertView == null) {
            feedView = new EveryDayTopMatchFeedView(context);
            feedView.setLikeIconClickListener(this);
            feedView.setIsvGroupClickListener(this);
        } else {
            feedView = (EveryDayTopMatchFeedView) convertView;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    public void addFeeds(List<Feed> feeds) {
        // Null or empty input is ignored. No notifyDataSetChanged is called here, so the caller
        // must call it to show the new rows.
        if (feeds == null || feeds.size() == 0) return;
        this.feeds.addAll(feeds);
    }

    @Override
    public void onClick(final View view) {
        if (separateClickListener != null) {
            switch (view.getId()) {
                // Throttled for 1000 ms like the other adapters' like icons, so repeated taps
                // within a second are not forwarded.
                case R.id.like_icon: {
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                    separateClickListener.onSeparateClick(view, (Integer) view.getTag());
                    break;
                }
                case R.id.feed_isv_info_layout:
                    separateClickListener.onSeparateClick(view, (Integer) view.getTag());
                    break;
            }
        }
    }

    public void setSeparateClickListener(OnSeparateClickListener separateClickListener) {
        this.separateClickListener = separateClickListener;
    }

    /**
     * Calls back for every feed whose type value and object id both match, in list order, so
     * duplicates are all visited. For example, a feed id of 7 with STYLE visits only STYLE feeds
     * whose objId is 7. feedId is unboxed, so it must not be null.
     */
    public void forEachMatchingFeed(Long feedId, ObjType objType, Callback callback) {
        final int count = getCount();
        for (int position = 0; position < count; ++position) {
            Feed feed = feeds.get(position);
            if (feed.getObjType() == objType.getTypeValue() && feed.getObjId() == feedId.longValue()) {
                callback.on(feed, position);
            }
        }
    }
}

/*
 * Lists a fashionista's feeds in three row kinds chosen by object type: item, match and collect
 * views. Unknown types are shown as item rows. The list can be appended to or cleared, and each
 * change refreshes the list. Lookups by object id let callers find a feed's position or the feed
 * itself. Only like-icon clicks are forwarded, with a one-second throttle.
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
import com.telnenor.bluestone.view.feed.CollectFeedView;
import com.telnenor.bluestone.view.feed.ItemFeedView;
import com.telnenor.bluestone.view.feed.MatchFeedView;

import java.util.ArrayList;
import java.util.List;

public class FashionistaAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Feed> feeds = new ArrayList<Feed>();
    private OnSeparateClickListener separateClickListener;

    public FashionistaAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends and refreshes. A null list would fail in addAll.
     */
    public void addFeeds(List<Feed> feeds) {
        this.feeds.addAll(feeds);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes it, so the view shows no rows.
     */
    public void clearFeeds(){
        this.feeds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    /**
     * Returns the first position whose objId matches, whatever its type, or -1. findFeed, unlike
     * this, also requires the type to match.
     */
    public int indexOfObjId(long objId){
        final int count = getCount();
        for(int position=0; position < count; ++position){
            if(((Feed)getItem(position)).getObjId() == objId){
                return position;
            }
        }
        return -1;
    }

    /**
     * Returns the first feed matching both object id and type value, or null if none does.
     */
    public Feed findFeed(long objId, int objType) {
        for (Feed feed : feeds) {
            if (feed.getObjId() == objId && feed.getObjType() == objType) {
                return feed;
            }
        }
        return null;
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
        // Three recyclable types: 0 item, 1 match and 2 collect.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Feed feed = (Feed) getItem(position);
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: return 0;
            case STYLE: return 1;
            case ALBUM: return 2;
            // Unknown types share type 0 with AUCTION, which keeps them in line with getView's
            // default item view.
            default: return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Feed feed = (Feed) getItem(position);
        View feedView = null;
        switch (ObjType.getObjType(feed.getObjType())) {
            case AUCTION: feedView = createItemView(position, convertView); break;
            case STYLE: feedView = createMatchView(position, convertView); break;
            case ALBUM: feedView = createCollectView(position, convertView); break;
            default: feedView = createItemView(position, convertView); break;
        }
        return feedView;
    }

    private View createItemView(int position, View convertView) {
        Feed feed = (Feed) getItem(position);
        ItemFeedView feedView;
        if (convertView == null) {
            feedView = new ItemFeedView(context);
            // Only the like icon gets a listener, and only on first creation; recycled views keep
            // it.
            feedView.setLikeIconClickListener(this);
        } else {
            feedView = (ItemFeedView) convertView;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    private View createCollectView(int position, View convertView) {
        Feed feed = (Feed) getItem(position);
        CollectFeedView feedView;
        if (convertView == null) {
            feedView = new CollectFeedView(context);
            feedView.setLikeIconClickListener(this);
        } else {
            feedView = (CollectFeedView) convertView;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    private View createMatchView(int position, View convertView) {
        Feed feed = (Feed) getItem(position);
        MatchFeedView feedView;
        if (convertView == null) {
            feedView = new MatchFeedView(context);
            feedView.setLikeIconClickListener(this);
        } else {
            feedView = (MatchFeedView) convertView;
        }
        feedView.fillData(feed, position);
        return feedView;
    }

    @Override
    public void onClick(final View view) {
        if (separateClickListener != null) {
            // Only like_icon is handled. The view is disabled for 1000 ms before the event is
            // forwarded, which blocks double-taps.
            switch (view.getId()) {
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
            }
        }
    }

    public void setSeparateClickListener(OnSeparateClickListener separateClickListener) {
        this.separateClickListener = separateClickListener;
    }
}

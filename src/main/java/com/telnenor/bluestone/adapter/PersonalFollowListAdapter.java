package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.feed.BaseFeedView;
import com.telnenor.bluestone.view.feed.PersonalCollectFeedView;
import com.telnenor.bluestone.view.feed.PersonalMatchFeedView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The feed of the people the user follows (styles and albums). Feeds build up through addFeeds
 * until clearFeeds; the caller notifies. Taps on a row's like icon or author area go to the
 * OnSeparateClickListener with the row position (the tapped view's tag).
 */
public class PersonalFollowListAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    private final Context context;
    private final List<Feed> feeds = new ArrayList<Feed>();
    private OnSeparateClickListener separateClickListener;

    public PersonalFollowListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSeparateClickListener(OnSeparateClickListener listener) {
        this.separateClickListener = listener;
    }

    public void addFeeds(List<Feed> feeds) {
        this.feeds.addAll(feeds);
    }

    public void clearFeeds() {
        feeds.clear();
    }

    /**
     * Calls back with (feed, position) for each feed with this object id and type.
     */
    public void callbackFeed(Long objId, ObjType objType, Callback callback) {
        for (int i = 0; i < feeds.size(); i++) {
            Feed feed = feeds.get(i);
            if (feed.getObjId() == objId && feed.getObjType() == objType.getTypeValue()) {
                callback.on(feed, i);
            }
        }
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
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isStyle(position) ? 0 : 1;
    }

    private boolean isStyle(int position) {
        return ObjType.getObjType(feeds.get(position).getObjType()) == ObjType.STYLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseFeedView feedView = (BaseFeedView) convertView;
        // Listeners are attached once, when the row view is created.
        if (feedView == null) {
            if (isStyle(position)) {
                PersonalMatchFeedView matchView = new PersonalMatchFeedView(context);
                matchView.setIsvGroupClickListener(this);
                feedView = matchView;
            } else {
                PersonalCollectFeedView collectView = new PersonalCollectFeedView(context);
                collectView.setIsvGroupClickListener(this);
                feedView = collectView;
            }
            feedView.setLikeIconClickListener(this);
        }
        feedView.fillData(feeds.get(position), position);
        return feedView;
    }

    @Override
    public void onClick(View view) {
        if (separateClickListener != null) {
            separateClickListener.onSeparateClick(view, (Integer) view.getTag());
        }
    }

    /**
     * All rows share one empty header: the list has no sections.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}

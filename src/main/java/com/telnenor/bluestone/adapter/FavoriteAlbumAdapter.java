/*
 * Lists favorited albums, one FavoriteCollectView per Collect. Added entries are marked as liked
 * by the default user. Lookups by collect id let callers find a position or an entry. The adapter
 * never calls notifyDataSetChanged, so callers refresh after addCollects or clear.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.favorite.FavoriteCollectView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAlbumAdapter extends BaseAdapter {

    private Context context;
    private List<Collect> collects;
    private OnSeparateClickListener separateClickListener;

    public FavoriteAlbumAdapter(Context context) {
        this.context = context;
        collects = new ArrayList<Collect>();
    }

    @Override
    public int getCount() {
        return collects.size();
    }

    /**
     * Returns the first position with this collect id, or -1. cid is unboxed, so it must not be
     * null.
     */
    public int indexOfCollectId(Long cid){
        final int count = getCount();
        for(int position=0; position < count; ++position){
            if(((Collect)getItem(position)).getCollectId() == cid.longValue()){
                return position;
            }
        }
        return -1;
    }

    /**
     * Returns the first collect with this id, or null if none matches.
     */
    public Collect findCollect(long likeCollectId) {
        for (Collect collect : collects) {
            if (collect.getCollectId() == likeCollectId) {
                return collect;
            }
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteCollectView item;
        if (null == convertView) {
            // The listener is passed only when a view is built. Set it before the first getView,
            // because later changes do not reach views that already exist.
            item = new FavoriteCollectView(context);
            item.setSeparateClickListener(separateClickListener);
        } else {
            item = (FavoriteCollectView) convertView;
        }
        item.fillData((Collect) getItem(position), position);
        return item;
    }

    /**
     * Each entry is marked liked before it is stored, since everything in this list is a favorite.
     * A null list would fail in the loop.
     */
    public void addCollects(List<Collect> collects) {
        for (Collect collect : collects) {
            collect.setLikedByDefaultUser(true);
            this.collects.add(collect);
        }
    }

    /**
     * No refresh is triggered; the caller must call notifyDataSetChanged.
     */
    public void clear() {
        collects.clear();
    }

    public void setSeparateClickListener(OnSeparateClickListener listener) {
        this.separateClickListener = listener;
    }

}

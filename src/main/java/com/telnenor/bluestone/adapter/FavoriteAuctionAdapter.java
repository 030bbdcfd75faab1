/*
 * Lists favorited items, one FavoriteItemView per Item. Added items are marked as liked by the
 * default user. Lookups by nid give a position or the item itself. Neither addItems nor clear
 * refreshes the list, so callers call notifyDataSetChanged afterwards.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.view.OnSeparateClickListener;
import com.telnenor.bluestone.view.favorite.FavoriteItemView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAuctionAdapter extends BaseAdapter {

    private List<Item> items;
    private Context context;
    private OnSeparateClickListener separateClickListener;

    public FavoriteAuctionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<Item>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the first position whose nid matches, or -1. nid is unboxed, so a null argument
     * fails.
     */
    public int indexOfNid(Long nid){
        final int count = getCount();
        for(int position=0; position < count; ++position){
            if(((Item)getItem(position)).getNid() == nid.longValue()){
                return position;
            }
        }
        return -1;
    }

    /**
     * Returns the first item with this nid, or null if none matches.
     */
    public Item findItem(long nid) {
        for (Item item : items) {
            if (item.getNid() == nid) {
                return item;
            }
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteItemView item;
        if (null == convertView) {
            item = new FavoriteItemView(context);
            // The click listener is copied into the view only at creation. Changing it later does
            // not affect rows that are already built.
            item.setSeparateClickListener(separateClickListener);
        } else {
            item = (FavoriteItemView) convertView;
        }
        item.fillData((Item) getItem(position), position);
        return item;
    }

    /**
     * Every added item is flagged liked before it is stored. A null list would fail in the loop.
     */
    public void addItems(List<Item> items) {
        for (Item item : items) {
            item.setLikedByDefaultUser(true);
            this.items.add(item);
        }
    }

    /**
     * Empties the list without a refresh; the caller must call notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    public void setSeparateClickListener(OnSeparateClickListener listener) {
        this.separateClickListener = listener;
    }

}

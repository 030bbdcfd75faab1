/*
 * Keeps the album's items in a list that only grows and hands each one to a new or recycled
 * AlbumDetailAuctionView through fillData.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.view.albumdetail.AlbumDetailAuctionView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an album, one AlbumDetailAuctionView cell each. Items build up through addItems;
 * the caller notifies.
 */
public class AlbumDetailAuctionsAdapter extends BaseAdapter {

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();

    public AlbumDetailAuctionsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so new rows appear only once the caller notifies; a null
     * list throws from addAll.
     */
    public void addItems(List<Item> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; items are only appended, so a row keeps its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled view holds because this adapter only ever creates
        // AlbumDetailAuctionView cells.
        AlbumDetailAuctionView view = convertView == null ? new AlbumDetailAuctionView(context)
                : (AlbumDetailAuctionView) convertView;
        view.fillData(items.get(position));
        return view;
    }
}

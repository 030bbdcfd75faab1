/*
 * Shows Square entries with a sticky header for each one; getHeaderId returns the position, so
 * every square gets its own header, filled by SquareListItemHeaderHolder from that same square.
 * Rows are SquareListItemView instances, and only the first row shows the mohe element, whose
 * click opens the MBGenieSDK page "gainCPA". addSquare appends and refreshes the list.
 * applyToCollect scans every square's collect list and hands each match to a callback.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.Callback;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.view.square.SquareListItemHeaderHolder;
import com.telnenor.bluestone.view.square.SquareListItemView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SquareListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = SquareListAdapter.class.getSimpleName();

    private Context context;
    private List<Square> squares;

    public SquareListAdapter(Context context) {
        this.context = context;
        squares = new ArrayList<Square>();
    }

    @Override
    public int getCount() {
        return squares.size();
    }

    @Override
    public Object getItem(int position) {
        return squares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SquareListItemView itemView;
        if (convertView == null) {
            itemView = new SquareListItemView(context);
            // The listener is attached once per created view; the visibility set below decides
            // whether it can be reached.
            itemView.setMoheClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MBGenieSDK.openPage(v.getContext(), "gainCPA");
                }
            });
        } else {
            itemView = (SquareListItemView) convertView;
        }

        // Visibility is set on every bind, since a recycled view that was row 0 would otherwise
        // keep the mohe element showing at another position.
        if (position != 0) {
            itemView.setMoheVisibility(View.GONE);
        } else {
            itemView.setMoheVisibility(View.VISIBLE);
        }

        itemView.fillData((Square) getItem(position));
        return itemView;
    }

    public void clear(){
        squares.clear();
    }

    public void addSquare(Square square){
        if(square == null){
            return;
        }
        squares.add(square);
        // Each add refreshes the list at once, unlike clear, which leaves that to the caller; a
        // null square is ignored without a refresh.
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        Square square = squares.get(position);
        SquareListItemHeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.square_list_item_header, parent, false);
            holder = new SquareListItemHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SquareListItemHeaderHolder) convertView.getTag();
        }
        holder.fillData(square);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // One header id per position means no two squares ever share a header.
        return position;
    }

    /**
     * Calls back once for each square that holds a collect with this id, passing the square, the
     * collect and its position; with no match the callback never runs.
     */
    public void applyToCollect(long collectId, Callback callback){
        for (int i = 0; i < getCount(); i++) {
            Square square = squares.get(i);
            Collect collect = findCollect(square, collectId);
            if(collect != null){
                callback.on(square, collect, i);
            }
        }
    }

    private Collect findCollect(Square square, long collectId){
        // Returns the first matching collect in list order, or null if none has the id.
        for(Collect current: square.getCollectList()){
            if(current.getCollectId() == collectId){
                return current;
            }
        }
        return null;
    }
}

package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.MatchRate;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a style (list_item_comment rows: nick, date, text and a reply button). The reply
 * button's tag is its row position as an Integer, and a tap on it goes to the
 * OnSperateClickListener. A comment added with addItem goes first; removeExtraItem keeps room for
 * it within the three rows the style detail shows.
 */
public class MatchCommentListAdapter extends BaseAdapter {

    private static final int MAX_SHOWN = 3;

    public interface OnSperateClickListener {
        void OnSperateClick(View v);
    }

    private final Context context;
    private final List<MatchRate> rates = new ArrayList<MatchRate>();
    private OnSperateClickListener listener;
    private final View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.OnSperateClick(v);
            }
        }
    };

    public MatchCommentListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSperateClickListener(OnSperateClickListener listener) {
        this.listener = listener;
    }

    public void addItems(List<MatchRate> rates) {
        this.rates.addAll(rates);
        notifyDataSetChanged();
    }

    public void addItem(MatchRate rate) {
        rates.add(0, rate);
        notifyDataSetChanged();
    }

    /**
     * Drops the last comment when three or more are held.
     */
    public void removeExtraItem() {
        if (rates.size() >= MAX_SHOWN) {
            rates.remove(rates.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rates.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCommentListAdapter.CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
            holder = new ItemCommentListAdapter.CommentViewHolder(convertView);
            // The list has no commenter picture.
            holder.avatarView.setVisibility(View.GONE);
            holder.replyView.setOnClickListener(replyClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ItemCommentListAdapter.CommentViewHolder) convertView.getTag();
        }
        MatchRate rate = rates.get(position);
        holder.nickView.setText(rate.getProUserNick());
        holder.dateView.setText(rate.getCreateDate());
        holder.contentView.setText(rate.getContent());
        holder.replyView.setTag(Integer.valueOf(position));
        return convertView;
    }
}

/*
 * Keeps a list of ItemRate objects that only grows and binds each to an inflated list_item_comment
 * row. A view holder kept in the row's tag means findViewById runs once per row, not once per
 * bind. Avatars load through TaoImageLoader, with default_avatar as the fallback.
 * CommentViewHolder is static and package-visible, so MatchCommentListAdapter binds the same
 * layout with it.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.itemdetail.ItemRate;

import java.util.ArrayList;
import java.util.List;

/**
 * Buyer comments on an item (list_item_comment rows: avatar, nick, date, text). addItems appends
 * and notifies.
 */
public class ItemCommentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ItemRate> rates = new ArrayList<ItemRate>();

    public ItemCommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Notifies at once, unlike the album and recommend adapters, where the caller must notify.
     */
    public void addItems(List<ItemRate> rates) {
        this.rates.addAll(rates);
        notifyDataSetChanged();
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
        // The position serves as id; rows are only appended, so existing ids stay put.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false the list attaches the row itself, while parent still
            // supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, parent, false);
            holder = new CommentViewHolder(convertView);
            // The reply view is hidden once, when the row is built; recycled rows come from this
            // adapter with it already hidden, so the else branch leaves it alone.
            holder.replyView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        ItemRate rate = rates.get(position);
        holder.nickView.setText(rate.getUserNick());
        holder.dateView.setText(rate.getFeedbackDate());
        holder.contentView.setText(rate.getFeedback());
        // An empty avatar URL shows the default avatar.
        if (TextUtils.isEmpty(rate.getHeadPicUrl())) {
            // noFade shows the local drawable at once; on the URL path the same drawable is the
            // placeholder while loading and the image on failure.
            TaoImageLoader.load(R.drawable.default_avatar).noFade().into(holder.avatarView);
        } else {
            TaoImageLoader.load(rate.getHeadPicUrl()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).into(holder.avatarView);
        }
        return convertView;
    }

    /**
     * The views of one list_item_comment row.
     */
    static class CommentViewHolder {
        final ImageView avatarView;
        final TextView nickView, dateView, contentView, replyView;

        CommentViewHolder(View row) {
            avatarView = (ImageView) row.findViewById(R.id.comment_avatar);
            nickView = (TextView) row.findViewById(R.id.comment_nick);
            dateView = (TextView) row.findViewById(R.id.comment_date);
            contentView = (TextView) row.findViewById(R.id.comment_content);
            replyView = (TextView) row.findViewById(R.id.comment_reply);
        }
    }
}

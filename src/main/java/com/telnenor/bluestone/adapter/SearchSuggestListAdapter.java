/*
 * Lists search suggestion tips as single-text rows, and each newly inflated row gets its left
 * padding set to a width measured once in the constructor. setSuggestions replaces the whole list,
 * and getView only rewrites the tip text of a new or reused row.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.model.search.SearchSuggestSpec;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Left padding in pixels: the clock icon's intrinsic width, or the
     * search_suggestion_padding_left dimension if the drawable comes back null.
     */
    private int iconWidth;
    private List<SearchSuggestSpec> suggestions;

    public SearchSuggestListAdapter(Context context) {
        this.context = context;
        suggestions = new ArrayList<SearchSuggestSpec>();
        loadIconWidth();
    }

    private void loadIconWidth() {
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_clock);
        if (drawable != null) {
            iconWidth = drawable.getIntrinsicWidth();
        } else {
            iconWidth = context.getResources().getDimensionPixelSize(R.dimen.search_suggestion_padding_left);
        }
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView(convertView);
        ViewHolder holder = (ViewHolder) itemView.getTag();
        holder.textView.setText(suggestions.get(position).getTip());
        return itemView;
    }

    private View createItemView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item_suggest, null);
            // Padding is set only at inflation, so recycled rows keep it; the top, right and
            // bottom paddings from the layout are carried over unchanged.
            convertView.setPadding(iconWidth, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Replaces rather than merges, and does not notify the list, so the caller must call
     * notifyDataSetChanged for the new tips to appear.
     */
    public void setSuggestions(List<? extends SearchSuggestSpec> entries) {
        suggestions.clear();
        suggestions.addAll(entries);
    }

    class ViewHolder {
        public TextView textView;

        private ViewHolder() {}
    }
}

/*
 * Binds RecommendItem objects to view_recommend_item cells of a StaggeredGridView. The image view
 * gets the item's hWScale ratio, the title is rendered from HTML, the price is formatted with
 * text_price, and the picture URL is picked with the grid's column width. Each cell's click
 * listener reads the click URL from the holder in the tapped view's tag. So after a cell is
 * recycled, a tap opens the item now bound, not the one bound when the listener was set.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.RecommendItem;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.view.waterfall.HWScaleImageView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a StaggeredGridView with recommended items (view_recommend_item cells, like
 * SearchResultWaterFallAdapter). A tap opens the item's click URL in WebViewActivity. Items build
 * up through addItems; the caller notifies.
 */
public class RecommendWaterFallAdapter extends BaseAdapter {

    private final Context context;
    private final List<RecommendItem> items = new ArrayList<RecommendItem>();

    public RecommendWaterFallAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without notifying; the grid shows the new cells only once the caller calls
     * notifyDataSetChanged.
     */
    public void addItems(List<RecommendItem> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (HWScaleImageView) convertView.findViewById(R.id.image);
            holder.badge = (ImageView) convertView.findViewById(R.id.badge);
            // The price text view has the id weight in the layout.
            holder.priceView = (TextView) convertView.findViewById(R.id.weight);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
            // Set once per new cell. It needs no item of its own because it looks up clickUrl
            // through the tag when the tap happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("clickUrl", ((ViewHolder) view.getTag()).clickUrl);
                    context.startActivity(intent);
                }
            });
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        RecommendItem item = items.get(position);
        holder.image.setHWScaleRatio(item.gethWScale());
        // As in the search results, the badge marks click URLs on an mclick host.
        holder.badge.setVisibility(item.getClickUrl().matches("^(//|https?://)mclick.*")
                ? View.VISIBLE : View.GONE);
        holder.titleView.setText(HtmlWrapper.fromHtml(item.getTitle()));
        // The discount price is shown when set, else the reserve price.
        holder.priceView.setText(String.format(context.getString(R.string.text_price),
                item.getDiscountPrice() > 0 ? item.getDiscountPrice() : item.getReservePrice()));
        // Must be set on every bind, or a recycled cell would open the previous item's URL.
        holder.clickUrl = item.getClickUrl();
        // The cast assumes the adapter is attached to a StaggeredGridView. gray_bg shows while the
        // picture loads and when it fails.
        TaoImageLoader.load(DisplayUtils.getSuitableImageUrl(item.getPictUrl(), ((StaggeredGridView) parent).getColumnWidth()))
                .placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(holder.image);
        return convertView;
    }

    /**
     * Per-cell views plus the bound item's click URL, kept in the cell's tag.
     */
    class ViewHolder {
        HWScaleImageView image;
        ImageView badge;
        TextView titleView;
        TextView priceView;
        String clickUrl;
    }
}

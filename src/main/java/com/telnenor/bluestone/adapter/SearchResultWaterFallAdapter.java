/*
 * Feeds search results into a staggered grid: getView reuses or inflates a row, then bindView
 * fills it with the item's image, badge, title and price and starts an image load sized to the
 * grid's column width. Each row's ViewHolder, kept as the view tag, also carries the item id and
 * click URL. The click listener reads them at click time to log the click and open WebViewActivity
 * with that URL. Items are appended with addItems and dropped with clear, and neither of them
 * refreshes the grid.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.search.SearchResultItem;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.waterfall.HWScaleImageView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultWaterFallAdapter extends BaseAdapter {

    private static final String TAG = SearchResultWaterFallAdapter.class.getSimpleName();

    private Context context;
    /**
     * Backing list in display order; a position indexes straight into it, and it only grows
     * through addItems until clear empties it.
     */
    private List<SearchResultItem> items;

    public SearchResultWaterFallAdapter(Context context) {
        this.context = context;
        items = new ArrayList<SearchResultItem>();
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
        // The position doubles as the id, so ids do not stay tied to an item once the list is
        // cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView(convertView, parent);
        // The parent is cast to StaggeredGridView because bindView needs its column width to pick
        // an image size, so this adapter only works inside that grid.
        bindView(position, (StaggeredGridView) parent, itemView);
        return itemView;
    }

    private void bindView(int position, StaggeredGridView parent, View itemView) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        SearchResultItem item = items.get(position);
        holder.image.setHWScaleRatio(item.getHWScale());
        // badge is shown for items whose click URL points to an mclick host
        if (item.getClickUrl().matches("^(//|https?://)mclick.*")) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
        holder.titleView.setText(HtmlWrapper.fromHtml(item.getTitle()));
        try {
            // A non-empty discount price wins, otherwise the reserve price is used; for example,
            // discount "" and reserve "12.5" formats 12.5 into the text_price string.
            holder.priceView.setText(String.format(context.getResources().getString(R.string.text_price),
                    Float.parseFloat(TextUtils.isEmpty(item.getDiscountPrice()) ? item.getReservePrice() : item.getDiscountPrice())));
        } catch (NumberFormatException e) {
            AliLog.LogE(TAG, e.toString());
            // A price that does not parse as a float is logged, and the row shows 0.0 instead of
            // failing the whole bind.
            holder.priceView.setText(String.format(context.getResources().getString(R.string.text_price), "0.0"));
        }

        // Stored on the holder because the click listener is created only once per inflated view
        // and must see whichever item the recycled view now shows.
        holder.itemId = item.getNid();
        holder.clickUrl = item.getClickUrl();

        // gray_bg serves as both the loading and the error image, and DisplayUtils picks the
        // picture URL to suit the column width.
        TaoImageLoader.load(DisplayUtils.getSuitableImageUrl(item.getPictUrl(), parent.getColumnWidth())).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(holder.image);
    }

    private View createItemView(View convertView, ViewGroup parent) {
        // Only a fresh inflation builds a holder and a listener; recycled views already carry both
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recommend_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = (HWScaleImageView) convertView.findViewById(R.id.image);
            holder.badge = (ImageView) convertView.findViewById(R.id.badge);
            holder.priceView = (TextView) convertView.findViewById(R.id.weight);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    UTUtil.buyDetailClicked(holder.itemId);
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("clickUrl", holder.clickUrl);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public void addItems(List<SearchResultItem> items) {
        // Appends without calling notifyDataSetChanged; the caller must refresh the grid after
        // adding a page, and likewise after clear.
        this.items.addAll(items);
    }

    public void clear(){
        items.clear();
    }

    class ViewHolder {
        HWScaleImageView image;
        ImageView badge;
        public TextView titleView;
        TextView priceView;
        long itemId;
        String clickUrl;

        private ViewHolder() {}
    }
}

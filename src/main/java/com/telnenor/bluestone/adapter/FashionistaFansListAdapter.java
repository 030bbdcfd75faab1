/*
 * Shows a list of fans, each with an avatar, a nickname and a summary. Rows are inflated once and
 * reused through a ViewHolder stored in the row's tag. Each bind fills the texts and starts an
 * avatar load through TaoImageLoader. addFans appends entries and refreshes the list.
 */
package com.telnenor.bluestone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.IsvFansInfo;

import java.util.ArrayList;
import java.util.List;

public class FashionistaFansListAdapter extends BaseAdapter {

    private List<IsvFansInfo> fans;
    private Context context;
    private static final String tag = FashionistaFansListAdapter.class.getName();
    private final int avatarSize;

    public FashionistaFansListAdapter(Context context) {
        this.context = context;
        fans = new ArrayList<IsvFansInfo>();
        // 80 dp converted to pixels for the display's density, e.g. 160 px at density 2.0.
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
    }

    /**
     * A null list is ignored; otherwise the entries are appended and the list is refreshed.
     */
    public void addFans(List<IsvFansInfo> fans) {
        if (fans != null) {
            this.fans.addAll(fans);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, and its child views are looked up and cached in a holder in the
        // tag. Later reuse skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fashion_fans_item_layout, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.fashion_fans_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.fashion_fans_name);
            holder.summaryView = (TextView) convertView.findViewById(R.id.fashion_fans_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IsvFansInfo info = (IsvFansInfo) getItem(position);
        holder.nameView.setText(info.getTaobaoNickName());

        // An empty summary is replaced by a hint string, so the row never shows a blank line.
        if (info.getSummary().isEmpty()) {
            holder.summaryView.setText(context.getString(R.string.no_summary_hint));
        } else {
            holder.summaryView.setText(info.getSummary());
        }

        loadAvatar(holder.avatarView, info.getAvatar());
        return convertView;
    }

    /**
     * A null or empty url loads the default avatar without a fade. Otherwise the default avatar is
     * shown while loading and stays if the load fails.
     */
    private void loadAvatar(ImageView avatarView, String url) {

        if (TextUtils.isEmpty(url)) {
            TaoImageLoader.load(R.drawable.ic_default_avatar)
                    .noFade()
                    .into(avatarView);
        } else {
            TaoImageLoader.load(url)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .into(avatarView);
        }

    }

    /**
     * Caches a row's child views so they are looked up only once per inflated row.
     */
    final class ViewHolder {
        ImageView avatarView;
        TextView nameView, summaryView;
    }
}

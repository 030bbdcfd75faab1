/*
 * Fills a ranked member header with an avatar, a name, a summary and a rank label, where only the
 * group view is clickable. fillData tags the group with the position, binds the member and then
 * writes the rank, and the owning row installs the click listener through TopFeedIsvListener.
 */
package com.telnenor.bluestone.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.utils.HtmlWrapper;

public class TopFeedIsvHeaderView implements TopFeedIsvListener {
    ViewGroup isvGroupView;
    ImageView isvIconImageView;
    TextView isvNameView;
    TextView isvSummaryView;
    TextView topOrder;

    private Context context;

    public TopFeedIsvHeaderView(Context context) {
        this.context = context;
    }

    public void fillData(Feed feed, int position) {
        setPosition(position);
        bindMember(feed);
        setRankText(position);
    }

    protected void setPosition(int position) {
        // The position tag lets a single group click listener tell rows apart.
        isvGroupView.setTag(Integer.valueOf(position));
    }

    @Override
    public void setIsvGroupClickListener(View.OnClickListener clickListener) {
        isvGroupView.setOnClickListener(clickListener);
    }

    protected void bindMember(Feed feed) {
        Member member = feed.getMember();
        // A null member resets the avatar, name and summary and returns early. The rank is still
        // set afterwards by fillData.
        if (member == null) {
            TaoImageLoader.load(R.drawable.ic_default_user).noFade().into(isvIconImageView);
            isvNameView.setText(null);
            isvSummaryView.setText(null);
            return;
        }
        // A null or empty avatar loads the default icon directly; otherwise that icon is the
        // placeholder and also the error image.
        if (TextUtils.isEmpty(member.getAvatar())) {
            TaoImageLoader.load(R.drawable.ic_default_user).noFade().into(isvIconImageView);
        } else {
            TaoImageLoader.load(member.getAvatar()).placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user).into(isvIconImageView);
        }
        isvNameView.setText(member.getTaobaoNickName());
        // fillData replaces this value when it goes on to call setRankText.
        topOrder.setText(String.valueOf(1));
        String summary = member.getSummary();
        // A null or empty summary uses the default string; any other summary is parsed as HTML.
        if (TextUtils.isEmpty(summary)) {
            isvSummaryView.setText(context.getString(R.string.isv_default_summary));
        } else {
            isvSummaryView.setText(HtmlWrapper.fromHtml(summary));
        }
    }

    private void setRankText(int position) {
        // Ranks count from one: position 0 shows "Top1" and position 9 shows "Top10". fillData
        // calls this last, so the label is set whether or not a member was found.
        topOrder.setText("Top" + (position + 1));
    }
}

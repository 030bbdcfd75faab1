/*
 * Fills the member header at the top of a feed row with an avatar, a name, a summary and a follow
 * button, all injected from the owning row's layout before first use. fillData tags the clickable
 * views with the row position, sets the follow button from the feed's follow flag, and then binds
 * the member. The owning row installs the click listeners through the FeedIsvListener methods.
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
import com.telnenor.bluestone.view.FollowStateView;

public class FeedIsvHeaderView implements FeedIsvListener{
    ViewGroup isvGroupView;
    ImageView isvIconImageView;
    TextView isvNameView;
    TextView isvSummaryView;
    FollowStateView isvFollow;

    /**
     * Used only to read the default summary string when a member has none.
     */
    private Context context;

    public FeedIsvHeaderView(Context context) {
        this.context = context;
    }

    public void fillData(Feed feed, int position) {
        setPosition(position);
        setFollowState(feed);
        bindMember(feed);
    }

    /**
     * Stores the position as an Integer tag on both clickable views, so one listener shared by
     * many rows can read back which row was tapped.
     */
    protected void setPosition(int position) {
        isvGroupView.setTag(Integer.valueOf(position));
        isvFollow.setTag(Integer.valueOf(position));
    }

    @Override
    public void setFollowIconClickListener(View.OnClickListener clickListener) {
        isvFollow.setOnClickListener(clickListener);
    }

    @Override
    public void setIsvGroupClickListener(View.OnClickListener clickListener) {
        isvGroupView.setOnClickListener(clickListener);
    }

    @Override
    public void setFollowState(Feed feed){
        // A followed member gets no button at all; otherwise the button is first put in its
        // not-followed state and then shown.
        if (feed.isFollow()) {
            isvFollow.setVisibility(View.GONE);
        } else {
            isvFollow.toUnFollow();
            isvFollow.setVisibility(View.VISIBLE);
        }
    }

    protected void bindMember(Feed feed) {
        Member member = feed.getMember();
        // A null member resets the avatar, name and summary and returns early.
        if (member == null) {
            TaoImageLoader.load(R.drawable.ic_default_user).noFade().into(isvIconImageView);
            isvNameView.setText(null);
            isvSummaryView.setText(null);
            return;
        }
        // A null or empty avatar loads the default icon directly; a non-empty one shows that same
        // icon while loading and again if loading fails.
        if (TextUtils.isEmpty(member.getAvatar())) {
            TaoImageLoader.load(R.drawable.ic_default_user).noFade().into(isvIconImageView);
        } else {
            TaoImageLoader.load(member.getAvatar()).placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user).into(isvIconImageView);
        }
        isvNameView.setText(member.getTaobaoNickName());
        String summary = member.getSummary();
        // A null or empty summary falls back to a string resource; any other summary is parsed as
        // HTML.
        if (TextUtils.isEmpty(summary)) {
            isvSummaryView.setText(context.getString(R.string.isv_default_summary));
        } else {
            isvSummaryView.setText(HtmlWrapper.fromHtml(summary));
        }
    }
}

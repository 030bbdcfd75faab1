/*
 * Shows a member's avatar, nickname, following count and summary in a header, and turns taps on
 * three groups into navigation. The constructor inflates the header layout into this view, lets
 * ButterKnife fill the view fields, then registers this view as click listener on the following,
 * like and mohe groups. updateHeaderView copies a Member into the views, and onClick routes each
 * tap by view id to an activity or to MBGenieSDK.
 */
package com.telnenor.bluestone.view.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.ui.FavoriteListActivity;
import com.telnenor.bluestone.ui.FollowingListActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.makeramen.RoundedImageView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class PersonalHeaderView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = PersonalHeaderView.class.getSimpleName();

    /**
     * The view fields stay package-private so the ButterKnife injector in the same package can
     * assign them directly.
     */
    RoundedImageView avatarView;

    TextView userNameView;

    TextView summaryView;

    ViewGroup followingGroup;

    ViewGroup likeGroup;

    ViewGroup moheGroup;

    TextView followingCountView;

    public PersonalHeaderView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a parent and attachToRoot true, inflate adds the layout to this view and returns
        // this view itself.
        View view = inflater.inflate(R.layout.view_personal_header, this, true);
        // Must come before the setOnClickListener calls below, because the group fields are null
        // until injection fills them.
        ButterKnife.inject(this, view);
        followingGroup.setOnClickListener(this);
        likeGroup.setOnClickListener(this);
        moheGroup.setOnClickListener(this);
    }

    /**
     * A null member is only logged, and the header keeps whatever it showed before.
     */
    public void updateHeaderView(Member member) {
        if (null == member) {
            AliLog.LogE(TAG, "member can not be null");
            return;
        }
        // A null or empty avatar loads the default drawable directly; a real URL uses the same
        // drawable while loading and when the load fails.
        if (TextUtils.isEmpty(member.getAvatar())) {
            BeanContext.get(TaoImageLoader.class).load(R.drawable.waterfall_image_default)
                    .into(avatarView);
        } else {
            BeanContext.get(TaoImageLoader.class).load(member.getAvatar())
                    .placeholder(R.drawable.waterfall_image_default)
                    .error(R.drawable.waterfall_image_default).into(avatarView);
        }
        userNameView.setText(member.getTaobaoNickName());
        String labelFollowing = getContext().getString(R.string.following_count_format);
        followingCountView.setText(String.format(labelFollowing, member.getFollowingNum()));
        // showSummary does no null check of its own and relies on the check at the top of this
        // method.
        showSummary(member);
    }

    private void showSummary(Member member) {
        if (TextUtils.isEmpty(member.getSummary())) {
            summaryView.setText(R.string.text_no_summary);
        } else {
            summaryView.setText(member.getSummary());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three groups register this listener here, and any other id falls through with
        // no effect.
        switch (view.getId()) {
            case R.id.ll_following_group:
                Intent intent = new Intent(getContext(), FollowingListActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.ll_like_group:
                Intent favoriteIntent = new Intent(getContext(), FavoriteListActivity.class);
                getContext().startActivity(favoriteIntent);
                break;
            case R.id.ll_mohe_group:
                MBGenieSDK.openMainPage(getContext());
                // Besides opening the SDK page, the mohe tap is recorded as a button click event
                // under the label LinkMamaMohe.
                TBS.Adv.ctrlClicked(CT.Button, "LinkMamaMohe");
                break;
        }
    }
}

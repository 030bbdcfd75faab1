/*
 * Shows a recommending member's nickname, avatar, comment text and comment time as a clickable
 * card. initView inflates the layout once, caches the child views and installs a click handler
 * that logs the tap and opens the member's detail page. fillData stores the member that this
 * handler uses, so taps before a non-null fillData do nothing. The comment time is parsed from a
 * fixed pattern and shown relative to now.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.StringConvertUtil;
import com.telnenor.bluestone.utils.UTUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FashionistaRecommendView extends RelativeLayout {

    /**
     * Stays null until fillData receives a non-null member; the click listener checks it before
     * acting.
     */
    private Member member;

    private TextView nickNameView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;
    private ImageView avatarView;

    /**
     * Computed once in initView by passing the avatar_width dimension, in pixels, through
     * DisplayUtils.
     */
    private int avatarWidth;

    public FashionistaRecommendView(Context context) {
        super(context);
        initView();
    }

    public FashionistaRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FashionistaRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_recmd_fans, this, true);

        nickNameView = (TextView)findViewById(R.id.ad_recmd_fans_nickname);
        titleView = (TextView)findViewById(R.id.ad_recmd_fans_fashion_title);
        contentView = (TextView)findViewById(R.id.ad_recmd_fans_fashion_content);
        timeView = (TextView)findViewById(R.id.ad_recmd_fans_fashion_time);
        avatarView = (ImageView)findViewById(R.id.ad_recmd_fans_head);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member != null) {
                    // The tap is logged with the member's numeric id before the detail activity
                    // starts with that id and the nickname.
                    UTUtil.fashionistaDetailClicked(member.getTaobaoNumId());
                    FashionistaDetailActivity.startActivity(getContext(), member.getTaobaoNumId(), member.getTaobaoNickName());
                }
            }
        });

        avatarWidth = DisplayUtils.getSuitableAvatarWidth(getResources().getDimensionPixelSize(R.dimen.avatar_width));
    }

    public void fillData(Member member, String commentText, String commentTime) {
        // A null member hides the card and leaves the previously stored member and texts in place.
        if (member == null) {
            setVisibility(GONE);
            return;
        }

        this.member = member;

        nickNameView.setText(member.getTaobaoNickName());

        TaoImageLoader.load(member.getAvatar())
                .placeholder(R.drawable.defalut_150)
                .into(avatarView);

        // A null comment keeps the previous content text. Otherwise the text goes through
        // StringConvertUtil.fullToHalf and is then rendered as HTML.
        if (commentText != null) {
            contentView.setText(HtmlWrapper.fromHtml(StringConvertUtil.fullToHalf(commentText)));
        }

        setTimeText(timeView, commentTime);
    }

    // shows the given "yyyy-MM-dd HH:mm:ss" time relative to now
    private void setTimeText(TextView timeText, String time) {
        // A null time clears the label instead of leaving stale text.
        if (time == null) {
            timeText.setText("");
            return;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = sdf.parse(time);
            // With a minimum resolution of 1000 ms, a time ninety seconds before now yields a
            // minute-level phrase such as "1 minute ago".
            CharSequence text = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), 1000L);
            // The relative phrase is inserted into the R.string.times format string.
            timeText.setText(String.format(getContext().getString(R.string.times), text));
        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and the time label keeps
            // whatever text it had.
            e.printStackTrace();
        }
    }
}

/*
 * Fills the album header with the album's title, plain-text description, tag list and update time,
 * plus the owner's nickname and avatar, and opens the owner's detail screen when the owner area is
 * tapped. fillData keeps the member for the click handler, then binds both models in one pass. The
 * date parser built in the constructor turns the album's update timestamp into a span relative to
 * now. Tag chips are delegated to AlbumTagsView, and the tags block is hidden when there is
 * nothing to show.
 */
package com.telnenor.bluestone.view.albumdetail;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.ui.FashionistaDetailActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.UTUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlbumDetailHeaderView extends RelativeLayout {

	private TextView titleText;
	private TextView descriptionText;
	private TextView nickNameText;
	private TextView updateTimeText;
	private ImageView avatarView;
	private AlbumTagsView tagsView;
	private ViewGroup tagsContainer;

	private Member member;

	private SimpleDateFormat dateFormat;
	
	public AlbumDetailHeaderView(Context context) {
		super(context);
		initViews();
		// The update timestamp must match this pattern exactly, as year-month-day then 24-hour
		// time with seconds; otherwise setRelativeTime falls into its catch block.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_albumdetail_header, this, true);

		titleText = (TextView) findViewById(R.id.view_albumdetail_header_title);
		descriptionText = (TextView) findViewById(R.id.view_albumdetail_header_description);
		nickNameText = (TextView) findViewById(R.id.view_albumdetail_header_nickname);
		updateTimeText = (TextView) findViewById(R.id.view_albumdetail_header_update);
		avatarView = (ImageView) findViewById(R.id.view_albumdetail_model_avatar);
		tagsView = (AlbumTagsView) findViewById(R.id.view_albumdetail_tags);
		tagsContainer = (ViewGroup) findViewById(R.id.view_albumdetail_tags_container);

		findViewById(R.id.view_albumdetail_header_models).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (member != null) {
					UTUtil.fashionistaDetailClicked(member.getTaobaoNumId());
					FashionistaDetailActivity.startActivity(getContext(), member.getTaobaoNumId(), member.getTaobaoNickName());
				}
			}
		});
	}

	public void fillData(Member member, Collect collect) {
		this.member = member;
		bindData(member, collect);

	}

	private void bindData(Member member, Collect collect) {
		titleText.setText(valueOrDefault(collect.getCollectName(), "专辑"));
		// The description is converted from HTML to plain text before the blank check, so a
		// missing or whitespace-only result falls back to the default description string.
		descriptionText.setText(valueOrDefault(HtmlWrapper.fromHtml(collect.getCollectDescription()).toString(), getContext().getString(R.string.album_detail_default_description)));
		nickNameText.setText(member.getTaobaoNickName());

		// Null or empty tag lists hide the whole tags block; otherwise addTags replaces any chips
		// left from an earlier bind.
		if (collect.getTags() == null || collect.getTags().size() == 0) {
		    tagsContainer.setVisibility(View.GONE);
		} else {
		    tagsContainer.setVisibility(View.VISIBLE);
	        tagsView.addTags(collect.getTags());
		}
		
		setRelativeTime(updateTimeText, collect.getUpdateTime());
		
		if (TextUtils.isEmpty(member.getAvatar())) {
			BeanContext.get(TaoImageLoader.class);
			TaoImageLoader.load(R.drawable.default_avatar).into(avatarView);
		} else {
			BeanContext.get(TaoImageLoader.class);
			TaoImageLoader.load(member.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarView);
		}
	}

	/**
	 * Null, empty and whitespace-only values, such as "  ", return the default; any other value is
	 * returned untrimmed.
	 */
	private String valueOrDefault(String value, String defaultValue) {
		if (value == null || "".equals(value.trim())) {
			return defaultValue;
		}
		return value;
	}
	
	private void setRelativeTime(TextView textView, String timeStamp) {
		// A parse failure or any other exception is logged and leaves the text view showing
		// whatever it showed before.
		try {
			Date date = dateFormat.parse(timeStamp);
			textView.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
					DateUtils.SECOND_IN_MILLIS));
		} catch (Exception e) {
			e.printStackTrace();
			AliLog.LogE("pass time string error");
		}
	}
}

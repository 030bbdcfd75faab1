/*
 * Shows an album's like count and like icon, toggles the current user's like through
 * LikeStateBrain, and shares the album from an activity. setSpiceManager has to run before
 * fillData with a logged-in user or before a like tap, because both the like-state check and the
 * like request go through the brain it creates. A tap records the chosen operation in oprType. The
 * handle methods, called from outside with request results, read that field to apply the change
 * locally and redraw the icon and count. Network and login are checked before any request is sent.
 */
package com.telnenor.bluestone.view.albumdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ShareUtils;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class AlbumLikeShareView extends LinearLayout {
	private TextView likeCountText;

	private ImageView likeIcon;
	private View likeButton;
	private View shareButton;

	private Collect collect;
	private LikeStateBrain likeStateBrain;
	/**
	 * Last operation sent from a like tap; handleLikeOprSuccess reads it both to pick the failure
	 * message and to decide between adding and removing the like.
	 */
	private OprType oprType;

	public AlbumLikeShareView(Context context) {
		super(context);
		initViews();
	}
	
	public AlbumLikeShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void fillData(Collect collect) {
		this.collect = collect;
		
		// The stored like flag and count are drawn first, then corrected by a server check only
		// when a user is logged in.
		updateLikeView(collect);
		if (isLoggedIn()) {
			checkLikeState();
		}
	}

	public void setSpiceManager(SpiceManager spiceManager) {
		likeStateBrain = new LikeStateBrain(spiceManager);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_albumdetail_like_share, this, true);
		likeButton = findViewById(R.id.view_albumdetail_like_share_like);
		likeCountText = (TextView) findViewById(R.id.view_albumdetail_like_share_like_text);
		likeIcon = (ImageView) findViewById(R.id.view_albumdetail_like_share_like_image);
		shareButton = findViewById(R.id.view_albumdetail_like_share_share);

		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (collect != null) {
					Context context = getContext();
					// Sharing needs an Activity, so a view hosted by any other context ignores the
					// tap.
					if (context != null && context instanceof Activity) {
						ShareUtils.shareAlbum((Activity) context, shareButton, collect);
					}
				}
			}
		});

		likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (collect == null) {
					return;
				}
				// The button stays disabled for one second, so rapid repeated taps cannot send
				// several operations in that time.
				view.setEnabled(false);
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setEnabled(true);
					}
				}, 1000);

				// The operation is the opposite of the current liked flag: a liked album sends
				// DELETE, otherwise ADD.
				oprType = collect.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
				UTUtil.favorClicked(collect.getCollectId(), ObjType.ALBUM, oprType);

				sendLikeOpr(oprType);
			}
		});
	}

	private void sendLikeOpr(OprType oprType) {
		// Network is checked before login, so an offline user sees the network toast instead of
		// the login screen.
		if (!PhoneInfo.isNetworkAvailable(getContext())) {
			ToastUtil.toast(getContext(), R.string.network_disable);
		} else if (!isLoggedIn()) {
			openLogin();
		} else {
			likeStateBrain.handleLikeOpr(ObjType.ALBUM.getTypeValue(), collect.getCollectId(), oprType.getOprType());
		}
	}

	private void openLogin() {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		getContext().startActivity(intent);

	}

	public void checkLikeState() {
		likeStateBrain.checkLikeState(4, collect.getCollectId());
	}

	private boolean isLoggedIn() {
		String userId = BeanContext.get(PreferenceHelper.class).getCurrentUserId();
		return !TextUtils.isEmpty(userId);
	}

	private void updateLikeView(Collect collect) {
		if (this.collect.isLikedByDefaultUser() == true) {
			likeIcon.setImageResource(R.drawable.ic_albumdetail_like_click);
		} else {
			likeIcon.setImageResource(R.drawable.ic_albumdetail_like_normal);
		}
		// Zero likes show a notice string instead of a formatted count.
		if (collect.getLikeNum() == 0) {
			likeCountText.setText(getContext().getString(R.string.likeboy_popular_product_no_like_notice));
		} else {
			likeCountText.setText(String.format(getContext().getString(R.string.likeboy_popular_product_like_count_notice_format), collect.getLikeNum()));
		}

	}

	public void handleLikeOprSuccess(LikeOperationEvent.LikeStateChangeEvent event) {
		if (collect == null) {
			return;
		}

		// Results for other albums or other object types are ignored; only this album's results
		// change its state.
		if (event.objectId != collect.getCollectId() || event.objType != ObjType.ALBUM) {
			return;
		}

		// Status 0 shows a failure message matching the last operation; 1 and 2 both apply the
		// change; other values are ignored.
		switch (event.oprResult.getStatus()) {
		case 0:
			ToastUtil.toast(getContext(), oprType == OprType.DELETE ? R.string.unlike_pic_failed : R.string.error_like_failure);
			break;
		case 1:
		case 2:
			applyLikeChange();
			updateLikeView(collect);
			break;
		default:
			break;
		}
	}

	private void applyLikeChange() {
		if (oprType == OprType.DELETE) {
			collect.setLikedByDefaultUser(false);
			// Removing a like never drops the count below zero: 5 becomes 4, and 0 stays 0.
			collect.setLikeNum(collect.getLikeNum() - 1 >= 0 ? collect.getLikeNum() - 1 : 0);
		} else {
			collect.setLikedByDefaultUser(true);
			collect.setLikeNum(collect.getLikeNum() + 1);
		}
	}

	public void handleLikeOprFailed(SpiceException spiceException) {
		if (spiceException instanceof NoNetworkException) {
			ToastUtil.toast(getContext(), R.string.network_disable);
		} else {
			ToastUtil.toast(getContext(), R.string.unknown_error);
		}
	}

	public void handleCheckLikeSuccess(boolean isLiked) {
		if (isLiked) {
			collect.setLikedByDefaultUser(true);
		} else {
			collect.setLikedByDefaultUser(false);
		}
		updateLikeView(collect);
	}

}

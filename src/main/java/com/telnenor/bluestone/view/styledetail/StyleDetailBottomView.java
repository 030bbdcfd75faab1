/*
 * Bottom action bar of a style detail screen, with comment, like and share buttons for one Match.
 * config must come before fillData, because for a logged-in user fillData checks the like state
 * through the LikeStateBrain that config creates; like taps need it as well. Like requests go out
 * through LikeStateBrain, and their outcomes come back through the public handleLikeOprSucess,
 * handleLikeOprFailed and handleCheckLikeSuccess. These update the Match's liked flag and count
 * and redraw the icon and label. Comment taps open a fresh StyleCommentWindow for the style id,
 * and share taps go to ShareUtils.
 */
package com.telnenor.bluestone.view.styledetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ShareUtils;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class StyleDetailBottomView extends RelativeLayout {

	View commentView;

	View likeView;

	View shareView;

	ImageView likeIconView;

	TextView likeNumView;

	private SpiceManager spiceManager;
	private LikeStateBrain likeStateBrain;
	private Match match;

	public StyleDetailBottomView(Context context) {
		super(context);
		initViews();
	}

	public StyleDetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StyleDetailBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// The layout is inflated into this view first, and ButterKnife then fills the five fields
		// that the listeners below use.
		ButterKnife.inject(this, LayoutInflater.from(getContext()).inflate(R.layout.view_style_detail_bottom, this, true));
		commentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCommentWindow();
			}
		});

		likeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Disables the button for 1000 ms to drop repeated taps. The analytics type is 2
				// when the style is already liked and 1 otherwise, and it is recorded before the
				// network and login checks.
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 1000);

				int type = match.isLikedByDefaultUser() ? 2 : 1;
                UTUtil.favorClicked(match.getStyleId(), ObjType.STYLE, OprType.getOprType(type));
				onLikeClicked();
			}
		});

		shareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareStyle();
			}
		});
	}

	public void config(SpiceManager spiceManager) {
		this.spiceManager = spiceManager;
		likeStateBrain = new LikeStateBrain(spiceManager);
	}

	public void fillData(Match match) {
		this.match = match;
		updateLikeView();

		if (isLoggedIn()) {
			checkLikeState();
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * Requires fillData first, since match supplies the style id.
	 */
	private void openCommentWindow() {
		StyleCommentWindow commentWindow = new StyleCommentWindow(getContext());
		commentWindow.config(spiceManager);
		commentWindow.fillPublishData(match.getStyleId());
		commentWindow.show();
	}

	/**
	 * Checks the network first, then the login. The operation is DELETE when the style is liked
	 * and ADD otherwise, and the match itself changes only later, in handleLikeOprSucess.
	 */
	private void onLikeClicked() {
		if (!PhoneInfo.isNetworkAvailable(getContext())) {
			ToastUtil.toast(getContext(), R.string.networkNotAvailable);
			return;
		}

		if (!isLoggedIn()) {
			gotoLogin();
			return;
		}

		handleLikeOpr(match.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD, match.getStyleId());
	}

	private void handleLikeOpr(OprType type, long objId) {
		likeStateBrain.handleLikeOpr(3, objId, type.getOprType());
	}

	/**
	 * Status 0 shows a failure toast. Statuses 1 and 2 apply the change locally; for example, a
	 * count of 5 after ADD becomes 6 with the liked icon. Any other status changes nothing.
	 */
	public void handleLikeOprSucess(OprType type, FavoriteOprResult result) {
		switch (result.getStatus()) {
			case 0:
				ToastUtil.toast(getContext(), R.string.opr_failed);
				break;
			case 1:
			case 2:
				if (type == OprType.DELETE) {
					match.setLikedByDefaultUser(false);
					match.setLike(match.getLike() - 1);
				} else if (type == OprType.ADD) {
					match.setLikedByDefaultUser(true);
					match.setLike(match.getLike() + 1);
				}
				updateLikeView();
				break;
		}
	}

	/**
	 * Only a NetworkException is acted on: a ServerException cause with retcode "ERR_GET_SESSION"
	 * opens login, and any other cause shows the network error toast. Other SpiceExceptions are
	 * ignored.
	 */
	public void handleLikeOprFailed(SpiceException e) {
		if (e instanceof NetworkException) {
			Throwable cause = e.getCause();
			if (cause instanceof ServerException && ((ServerException) cause).getRetCode().equals("ERR_GET_SESSION")) {
				gotoLogin();
			} else {
				ToastUtil.toast(getContext(), R.string.wangluoyichang);
			}
		}
	}

	private boolean isLoggedIn() {
		return !TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId());
	}

	public void checkLikeState() {
		likeStateBrain.checkLikeState(3, match.getStyleId());
	}

	public void handleCheckLikeSuccess(boolean result) {
		match.setLikedByDefaultUser(result);
		updateLikeView();
	}

	/**
	 * A count of 0 shows the plain like label; otherwise the count, for example 6, is formatted
	 * into the like_ string.
	 */
	private void updateLikeView() {
		if (match.isLikedByDefaultUser()) {
			likeIconView.setImageResource(R.drawable.like_den);
		} else {
			likeIconView.setImageResource(R.drawable.like);
		}

		if (match.getLike() == 0) {
			likeNumView.setText(getContext().getString(R.string.like));
		} else {
			likeNumView.setText(String.format(getContext().getString(R.string.like_), match.getLike()));
		}
	}

	/**
	 * Sharing needs an Activity context; with any other context the tap does nothing.
	 */
	private void shareStyle() {
		Context context = getContext();
		if (context != null && context instanceof Activity) {
			ShareUtils.shareStyle((Activity) context, shareView, match);
		}
	}
}

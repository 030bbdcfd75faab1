/*
 * Shows a full-screen popup for writing and publishing a comment on one object, either a new
 * comment or a reply, and lets the user switch between the soft keyboard and a paged panel of
 * expression codes. Callers create it, call config to pass in the SpiceManager, fill it with
 * fillPublishData or fillReplyData, and then call show. Text goes from publish to sendComment,
 * whose request listener either toasts a failure or dismisses the popup, posts a
 * MatchCommentPublishEvent and clears the saved draft. The toggle, back-key and panel handlers
 * share inputMode, the edit text and the express panel. When the popup closes without publishing,
 * one unsent draft is kept in PreferenceHelper together with its object id.
 */
package com.telnenor.bluestone.view.styledetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.BasePageAdapter;
import com.telnenor.bluestone.eventbus.MatchCommentPublishEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.MatchRate;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesPublishResponseData;
import com.telnenor.bluestone.network.matchdetail.MatchRatesPublishRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.view.jazzyviewpager.PagerPointStrip;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StyleCommentWindow {

	private static final String TAG = StyleCommentWindow.class.getName();
	// Model
	private long objId;
	/**
	 * replyToId and parentId stay 0 for a plain comment, and both are sent with the publish
	 * request; a non-zero replyToId turns off draft saving and restoring.
	 */
	private long replyToId;
	private long parentId;
	private String replyToUserName;

	// View
	private EditTextPreIme commentEditText;
	private View inputPanel;
	private ImageView expressToggleView;
	private ImageView publishView;
	private PopupWindow popupWindow;
	private View rootView;

	private Animation enterAnimation;

	/**
	 * Holds InputMode.KeyBoard or InputMode.Express; each new window starts in keyboard mode.
	 */
	private int inputMode = InputMode.KeyBoard;

	private SpiceManager spiceManager;
	private Context context;

	private View expressPanel;
	private PagerPointStrip pageStrip;
	private ViewPager expressPager;

	public StyleCommentWindow(Context context) {
		this.context = context;
		initViews();
	}

	private void initViews() {
		enterAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
		enterAnimation.setDuration(200);
		rootView = LayoutInflater.from(context).inflate(R.layout.view_windown_comment, null);
		inputPanel = rootView.findViewById(R.id.input_panel);
		// The popup fills the screen and takes focus so the edit text receives key events, and
		// SOFT_INPUT_ADJUST_RESIZE resizes its content when the keyboard opens.
		popupWindow = new PopupWindow(rootView);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootView.setOnTouchListener(new View.OnTouchListener() {

			// Any ACTION_UP above the input panel's top edge counts as a tap outside: it hides the
			// keyboard, saves the draft and dismisses the popup. Returning true consumes every
			// touch on the root, including those inside the panel area.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = inputPanel.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < top) {
					PhoneInfo.hideSoftInput(context, commentEditText);
					saveDraft();
					popupWindow.dismiss();
				}
				return true;
			}
		});

		// bindListeners runs before initExpressPager, but its listeners only reach expressPanel
		// when they fire, by which time both have run.
		this.bindListeners();
		this.initExpressPager();
	}

	private void bindListeners() {
		commentEditText = (EditTextPreIme) rootView.findViewById(R.id.edittext);

		commentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setInputMode(InputMode.KeyBoard);
			}
		});

		commentEditText.setOnKeyListener(new View.OnKeyListener() {
			// On key up, back first leaves keyboard mode for the express panel; a second back, now
			// in express mode, saves the draft and closes. Delete on key up is routed to
			// deleteInput so that a trailing expression code is removed as a unit.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (isKeyboardMode()) {
						setInputMode(InputMode.Express);
					} else {
						saveDraft();
						popupWindow.dismiss();
					}
					handled = true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
					deleteInput();
					handled = true;
				}
				return handled;
			}
		});

		expressToggleView = (ImageView) rootView.findViewById(R.id.express_toggle_view);
		expressToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleExpressPanel();
			}
		});

		publishView = (ImageView) rootView.findViewById(R.id.publish);
		publishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	/**
	 * Flips between the two modes and swaps the toggle icon, which always shows the mode a tap
	 * would switch to. Going to express mode hides the keyboard at once and shows the panel 100 ms
	 * later through a Handler on the calling thread.
	 */
	private void toggleExpressPanel() {
		if (inputMode == InputMode.KeyBoard) {
			expressToggleView.setImageResource(R.drawable.btn_keyboard);
			PhoneInfo.hideSoftInput(context, commentEditText);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					expressPanel.setVisibility(View.VISIBLE);
				}
			}, 100);

			inputMode = InputMode.Express;
		} else if (inputMode == InputMode.Express) {
			expressToggleView.setImageResource(R.drawable.btn_emoji);
			expressPanel.setVisibility(View.GONE);
			PhoneInfo.openSoftInput(context, commentEditText);
			inputMode = InputMode.KeyBoard;
		}
	}

	/**
	 * Unlike toggleExpressPanel, this sets a given mode; calling it with the mode already in force
	 * still reapplies the icon, panel and keyboard state.
	 */
	private void setInputMode(int mode) {
		inputMode = mode;
		if (inputMode == InputMode.KeyBoard) {
			expressToggleView.setImageResource(R.drawable.btn_emoji);
			expressPanel.setVisibility(View.GONE);
			PhoneInfo.openSoftInput(context, commentEditText);
		} else if (inputMode == InputMode.Express) {
			expressToggleView.setImageResource(R.drawable.btn_keyboard);
			PhoneInfo.hideSoftInput(context, commentEditText);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					expressPanel.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	private boolean isKeyboardMode() {
		return inputMode == InputMode.KeyBoard;
	}

	/**
	 * Must follow fillPublishData or fillReplyData, because restoreDraft reads objId and
	 * replyToId. The keyboard is opened 100 ms after the popup is shown.
	 */
	public void show() {
		// The parent must belong to a window; the popup's own layout is not attached to one.
		View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : rootView.findViewById(R.id.root);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
		inputPanel.startAnimation(enterAnimation);
		// The panel is hidden on every show, so the popup opens in keyboard layout, matching
		// inputMode's starting value.
		expressPanel.setVisibility(View.GONE);
		restoreDraft();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PhoneInfo.openSoftInput(context, commentEditText);
			}
		}, 100);

	}

	/**
	 * A draft is restored only when the stored object id equals objId and this is not a reply. For
	 * example, a draft saved for object 42 appears again when the popup reopens for 42, but not
	 * for 43.
	 */
	private void restoreDraft() {
		if (BeanContext.get(PreferenceHelper.class).getCommentObjId() == objId && replyToId == 0) {
			String draft = BeanContext.get(PreferenceHelper.class).getComment();
			if (!TextUtils.isEmpty(draft)) {
				commentEditText.setText(draft);
				commentEditText.setSelection(draft.length());
			}
		}
	}

	/**
	 * Replies are never saved. A plain comment overwrites the single stored draft along with its
	 * object id, so saving for another object replaces the older draft.
	 */
	private void saveDraft() {
		if (replyToId == 0) {
			BeanContext.get(PreferenceHelper.class).setCommentObjId(objId);
			BeanContext.get(PreferenceHelper.class).setComment(commentEditText.getText().toString());
		}
	}

	private void clearDraft() {
		BeanContext.get(PreferenceHelper.class).clearCommentObjId();
		BeanContext.get(PreferenceHelper.class).clearComment();
	}

	/**
	 * Without this call, sendComment does nothing.
	 */
	public void config(SpiceManager spiceManager) {
		this.spiceManager = spiceManager;
	}

	public void fillReplyData(long objId, long replyToId, long parentId, String replyToUserName) {
		this.objId = objId;
		this.replyToId = replyToId;
		this.parentId = parentId;
		this.replyToUserName = replyToUserName;
		this.applyReplyHint();
	}

	private void applyReplyHint() {
		if (replyToUserName != null) {
			String s = "@" + replyToUserName + " ";
			SpannableString ss = new SpannableString(s);
			ss.setSpan(new ForegroundColorSpan(0xff999999), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentEditText.setText(ss);
			commentEditText.setSelection(s.length());
		}
	}

	/**
	 * Resets all reply fields, so a window reused after fillReplyData publishes a top-level
	 * comment.
	 */
	public void fillPublishData(long objId) {
		this.objId = objId;
		this.replyToId = 0;
		this.parentId = 0;
		this.replyToUserName = null;
	}

	/**
	 * Checks in order: non-empty text, then a logged-in user (a non-empty current user id).
	 * Without a login it opens LoginActivity and keeps the text.
	 */
	private void publish() {
		if (TextUtils.isEmpty(commentEditText.getText())) {
			Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isLoggedIn()) {
			gotoLogin();
			return;
		}

		sendComment(commentEditText.getText().toString());
	}

	private boolean isLoggedIn() {
		return !TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId());
	}

	private void gotoLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	private void sendComment(String content) {
		if (spiceManager != null) {
			MatchRatesPublishRequest request = new MatchRatesPublishRequest(objId,
					content, parentId, replyToId);
			// Success needs a non-null result with a non-null status whose code is 0. Any other
			// outcome, including a request failure, only shows the failure toast and leaves the
			// popup open with its text.
			spiceManager.execute(request, new RequestListener<MtopMatchRatesPublishResponseData>() {

				@Override
				public void onRequestFailure(SpiceException e) {
					showPublishFailed();
				}

				@Override
				public void onRequestSuccess(MtopMatchRatesPublishResponseData result) {
					if (result == null) {
						showPublishFailed();
					} else if (result.getStatus() == null || result.getStatus().getCode() != 0) {
						showPublishFailed();
					} else {
						onPublishSuccess(result.getSnsCommentInfo());
					}
				}
			});
		}
	}

	private void showPublishFailed() {
		Toast.makeText(context, "发布评论失败，请稍后再试...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The draft is cleared only after a confirmed publish; EventBus subscribers receive the
	 * comment object returned by the server.
	 */
	private void onPublishSuccess(MatchRate comment) {
		PhoneInfo.hideSoftInput(context, commentEditText);
		popupWindow.dismiss();
		postPublishEvent(comment);
		clearDraft();
		Toast.makeText(context, "发布评论成功", Toast.LENGTH_SHORT).show();
	}

	private void postPublishEvent(MatchRate comment) {
		BeanContext.get(EventBus.class).post(new MatchCommentPublishEvent(comment));
	}

	/**
	 * Plain int constants; inputMode is only ever compared against these two values.
	 */
	private final class InputMode {
		public final static int KeyBoard = 1;
		public final static int Express = 2;
	}

	/**
	 * Builds six pages, each a GridView with its own ExpressAdapter filled by
	 * ExpressUtils.getExpressImgsByPage for that page index. A cell tap inserts the code for that
	 * item's index, or deletes when the cell is the last one on the page.
	 */
	private void initExpressPager() {
		expressPanel = rootView.findViewById(R.id.express_panel);
		pageStrip = (PagerPointStrip) rootView.findViewById(R.id.strip);
		expressPager = (ViewPager) rootView.findViewById(R.id.pager);
		List<View> pageViews = new ArrayList<View>();
		int pageCount = 6;
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			View expressPageView = LayoutInflater.from(context).inflate(R.layout.view_express_page, null);
			GridView gridView = (GridView) expressPageView.findViewById(R.id.gridView);
			final ExpressAdapter expressAdapter = new ExpressAdapter(context);
			expressAdapter.setOnSperateClickListener(new ExpressAdapter.OnSperateClickListener() {
				@Override
				public void OnSperateClick(View v, int position) {
					// the last cell of each page is the delete button
					if (position == expressAdapter.getCount() - 1) {
						deleteInput();
					} else {
						int index = (Integer) expressAdapter.getItem(position);
						insertExpress(index);
					}
				}
			});
			expressAdapter.setData(ExpressUtils.getExpressImgsByPage(pageIndex, 17));
			gridView.setAdapter(expressAdapter);
			pageViews.add(expressPageView);
		}

		BasePageAdapter viewPagerAdapter = new BasePageAdapter(pageViews, null);
		expressPager.setAdapter(viewPagerAdapter);
		// With six pages this is max(1, 5) = 5, so every page stays created while swiping.
		expressPager.setOffscreenPageLimit(Math.max(1, viewPagerAdapter.getCount() - 1));
		pageStrip.setViewPager(expressPager);
		pageStrip.notifyDataSetChanged();
	}

	/**
	 * Removes one unit from the end: the whole trailing code when ExpressUtils.isEndWithCode
	 * reports one, otherwise a single character. Empty text is left alone. For example, "abc"
	 * without a code becomes "ab".
	 */
	private void deleteInput() {
		if (commentEditText.getText().length() > 0) {
			String content = commentEditText.getText().toString();
			String endCode = ExpressUtils.isEndWithCode(content);
			if (endCode == null) {
				commentEditText.setText(content.substring(0, content.length() - 1));
			} else {
				// remove only the trailing express code
				int codeStart = content.lastIndexOf(endCode);
				// lastIndexOf finds the last occurrence, which is the trailing one; a negative
				// start leaves the text unchanged.
				content = codeStart >= 0 ? content.substring(0, codeStart) : content;
				commentEditText.setText(content);
			}

			// setText moves the cursor to the start, so it is put back at the end.
			commentEditText.setSelection(commentEditText.getText().length());
		}
	}

	/**
	 * Appends the code for the index to the end of the text rather than at the cursor, then moves
	 * the cursor to the end.
	 */
	private void insertExpress(int index) {
		String tempCode = ExpressUtils.getExpressCode(index);
		commentEditText.setText(commentEditText.getText() + tempCode);

		commentEditText.setSelection(commentEditText.getText().length());
	}
}

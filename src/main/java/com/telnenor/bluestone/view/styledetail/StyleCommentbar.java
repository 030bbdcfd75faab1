/*
 * A comment bar that never edits text itself: its edit text is made non-focusable, and tapping
 * that field or the toggle icon opens a new StyleCommentWindow for the style id set by fillData.
 * config and fillData must come before any tap, because each tap hands the current SpiceManager
 * and styleId to a fresh window.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.bluestone.R;
import com.octo.android.robospice.SpiceManager;

public class StyleCommentbar extends RelativeLayout implements View.OnClickListener {
	private EditTextPreIme editText;
	private SpiceManager spiceManager;
	private long styleId;

	public StyleCommentbar(Context context) {
		super(context);
		initViews();
	}

	public StyleCommentbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StyleCommentbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private ImageView commentIcon;
	private ImageView publishIcon;

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bar, this, true);
		commentIcon = (ImageView) findViewById(R.id.express_toggle_view);
		commentIcon.setOnClickListener(this);
		publishIcon = (ImageView) findViewById(R.id.publish);
		publishIcon.setOnClickListener(this);
		editText = (EditTextPreIme) findViewById(R.id.edittext);
		editText.setOnClickListener(this);
		// Because the field is not focusable, a tap only fires the click listener and no keyboard
		// opens in the bar.
		editText.setFocusable(false);
	}

	public void config(SpiceManager spiceManager) {
		this.spiceManager = spiceManager;
	}

	public void fillData(long styleId) {
		this.styleId = styleId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.express_toggle_view: {
				openCommentWindow();
				break;
			}
			case R.id.edittext: {
				openCommentWindow();
				break;
			}
		}
	}

	/**
	 * A new window is created per tap, so mode, text and reply fields start fresh; only a draft
	 * saved through PreferenceHelper carries over.
	 */
	private void openCommentWindow() {
		StyleCommentWindow commentWindow = new StyleCommentWindow(getContext());
		commentWindow.config(spiceManager);
		commentWindow.fillPublishData(styleId);
		commentWindow.show();
	}
}

package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers the content while it loads, and shows a failure or empty message in its place. dismiss
 * hides it. While shown it takes the taps, so the content below is not reached.
 */
public class LoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView messageView;
    private OnClickListener failButtonListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(messageView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        // The window's background, so that the content below does not show through.
        TypedArray window = context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        setBackgroundDrawable(window.getDrawable(0));
        window.recycle();
        // Starts in the loading state; the visibility set in XML is kept.
        setState(true, "正在加载...", null);
    }

    public void setFailButtonListener(OnClickListener listener) {
        this.failButtonListener = listener;
    }

    public void showLoading() {
        showLoading("正在加载...");
    }

    public void showLoading(String loadingMsg) {
        show(true, loadingMsg, null);
    }

    public void showFailure() {
        showFailure("加载失败，请稍后重试");
    }

    /**
     * The message is tappable only when a fail button listener was set.
     */
    public void showFailure(CharSequence failureMsg) {
        show(false, failureMsg, failButtonListener);
    }

    public void showEmpty() {
        showEmpty("暂无内容");
    }

    public void showEmpty(String emptyMsg) {
        show(false, emptyMsg, null);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    private void show(boolean loading, CharSequence message, OnClickListener messageListener) {
        setVisibility(VISIBLE);
        setState(loading, message, messageListener);
    }

    private void setState(boolean loading, CharSequence message, OnClickListener messageListener) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setText(message);
        messageView.setOnClickListener(messageListener);
        messageView.setClickable(messageListener != null);
    }
}

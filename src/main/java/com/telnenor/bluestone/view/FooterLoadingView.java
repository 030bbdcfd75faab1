/*
 * Inflates the same pull_refresh_footview layout that EndlessScrollPageWrapper uses, but into a
 * standalone view group. showLoadingView and showEndView switch between spinner with text and the
 * end icon. The view measures itself to exactly the size of its inflated content and places that
 * content at its top-left.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class FooterLoadingView extends ViewGroup {
    private final ProgressBar progressBar;
    private final TextView textView;
    private final ImageView imageView;

    public FooterLoadingView(Context context) {
        this(context, null);
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pull_refresh_footview, this, true);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        textView = (TextView) findViewById(R.id.foot_text);
        imageView = (ImageView) findViewById(R.id.end_icon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        View contentView = getChildAt(0);
        // The content is measured against the parent's specs and its result becomes this view's
        // size, unlike FavorMatchCell, which takes the spec size directly.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View contentView = getChildAt(0);
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    /**
     * Shows the spinner and text and hides the icon; showEndView does the reverse, so only one of
     * the two states is visible at a time.
     */
    public void showLoadingView() {
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
    }

    public void showEndView() {
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    /**
     * These getters let callers change the footer's parts directly, for example to show their own
     * message.
     */
    public ProgressBar getProgressView() {
        return progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}

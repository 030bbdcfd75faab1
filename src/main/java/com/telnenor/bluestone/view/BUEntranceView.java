/*
 * Lays out an icon with a title stacked above a subtitle to its right, built from three child
 * views created in the constructor and filled from styled attributes or the resource setters.
 * onMeasure measures the image first so the text children get only the width it leaves. onLayout
 * then places each child from those measured sizes, so it relies on a preceding measure pass. This
 * view's own padding offsets every child, and each text view adds its own left and top padding.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class BUEntranceView extends ViewGroup {

    ImageView imageView;
    TextView titleView;
    TextView subtitleView;

    public BUEntranceView(Context context) {
        this(context, null);
    }

    public BUEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BUEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Density-scaled pixel values, truncated to int; at density 2.0 the 10dp and 4dp become
        // 20px and 8px, used as the left and top padding of both text views.
        int up = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());


        imageView = new ImageView(context);
        addView(imageView);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setPadding(up, space, 0, 0);
        addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Color.parseColor("#787878"));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleView.setPadding(up, space, 0, 0);
        addView(subtitleView);

        // Attributes are read by index in the styleable array: 0 is the image, 1 the title, 2 the
        // subtitle. An absent attribute yields null, which leaves the image empty or the text
        // blank.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BUEntranceView);
        Drawable imgDrawable = a.getDrawable(0);
        imageView.setImageDrawable(imgDrawable);
        CharSequence title = a.getText(1);
        titleView.setText(title);
        CharSequence subTitle = a.getText(2);
        subtitleView.setText(subTitle);
        a.recycle();
    }

    /**
     * These setters let BUEntranceViewGroup fill each entry from resources instead of XML
     * attributes.
     */
    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTitleResource(int resId) {
        titleView.setText(resId);
    }

    public void setSubtitleResource(int resId) {
        subtitleView.setText(resId);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The image gets the parent's full specs; the text gets the width left beside the image.
        measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
        int childState = 0;
        childState = ViewCompat.combineMeasuredStates(childState, ViewCompat.getMeasuredState(imageView));
        // Text children keep the parent's width mode but get its size minus the image's measured
        // width, floored at zero: a 300px EXACTLY spec with a 48px image gives 252px EXACTLY.
        int textWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - imageView.getMeasuredWidth()), MeasureSpec.getMode(widthMeasureSpec));

        measureChild(titleView, textWidthSpec, heightMeasureSpec);
        childState = ViewCompat.combineMeasuredStates(childState, ViewCompat.getMeasuredState(titleView));

        measureChild(subtitleView, textWidthSpec, heightMeasureSpec);
        childState = ViewCompat.combineMeasuredStates(childState, ViewCompat.getMeasuredState(subtitleView));

        // Example: image 48px, title 120px, subtitle 90px and 10px padding each side give 48 + 120
        // + 20 = 188. Height is the taller of the image and the title above the subtitle.
        int width = imageView.getMeasuredWidth() + Math.max(titleView.getMeasuredWidth(), subtitleView.getMeasuredWidth()) + getPaddingLeft() + getPaddingRight();
        int height = Math.max(imageView.getMeasuredHeight(), titleView.getMeasuredHeight() + subtitleView.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom();
        // Merging child states passes any child's too-small flag up; the height bits are shifted
        // into the height position before resolving against the height spec.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(width, widthMeasureSpec, childState),
                ViewCompat.resolveSizeAndState(height, heightMeasureSpec, childState << ViewCompat.MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutImage();
        layoutTitle();
        layoutSubtitle();
    }

    /**
     * The subtitle sits right of the image, directly under the title: with 10px padding, a 48px
     * image and a 30px title it starts at left 58, top 40.
     */
    private void layoutSubtitle() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = subtitleView.getMeasuredWidth();
        int height = subtitleView.getMeasuredHeight();
        left += imageView.getMeasuredWidth();
        top += titleView.getMeasuredHeight();
        subtitleView.layout(left, top, left + width, top + height);
    }

    private void layoutTitle() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = titleView.getMeasuredWidth();
        int height = titleView.getMeasuredHeight();
        left += imageView.getMeasuredWidth();
        titleView.layout(left, top, left + width, top + height);
    }

    /**
     * The image anchors at the top-left padding corner at its measured size.
     */
    private void layoutImage() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();
        imageView.layout(left, top, left + width, top + height);
    }
}

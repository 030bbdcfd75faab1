/*
 * A RadioGroup that lays out up to nine tag views from a TagDelegate in a five-column, two-row
 * grid, with the first tag filling the left column across both rows. setTagDelegate creates the
 * children, onMeasure derives cell sizes from the available space, and onLayout places the
 * children with those cell sizes, so layout depends on a prior measure pass. The show and dismiss
 * methods slide the whole group vertically by its own height, moving its opacity between half and
 * full.
 */
package com.telnenor.bluestone.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioGroup;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TagGroup extends RadioGroup {

    private static final String TAG = TagGroup.class.getSimpleName();

    /**
     * interface for the delegate to initialize tag view
     */
    public interface TagDelegate {
        int getTagCount();

        View getTagView(int position);
    }

    /**
     * These grid constants are static, so every instance shares them.
     */
    protected static int columnCount = 5;
    private static int maxTagCount = 9;
    private static int rowCount = 2;

    private int cellWidth;
    private int cellHeight;

    protected TagDelegate tagDelegate;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagDelegate(TagDelegate delegate) {
        tagDelegate = delegate;
        removeAllViews();    //clear all ui

        if (tagDelegate != null && tagDelegate.getTagCount() > 0) {
            for (int i = 0; i < Math.min(tagDelegate.getTagCount(), maxTagCount); i++) {
                View view = tagDelegate.getTagView(i);
                // Each child's id equals its position, 0 to 8.
                view.setId(i);
                addView(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a 500x200 space the cells are 100x100; the first tag is measured 100x200, the rest
        // 100x100, and the group takes the full width and the first tag's 200px height.
        cellWidth = MeasureSpec.getSize(widthMeasureSpec) / columnCount;
        cellHeight = MeasureSpec.getSize(heightMeasureSpec) / rowCount;

        if (tagDelegate != null && tagDelegate.getTagCount() > 0) {
            //extend theme tag
            int themeWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int themeHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight * rowCount, MeasureSpec.EXACTLY);
            View themeTag = getChildAt(0);
            themeTag.measure(themeWidthMeasureSpec, themeHeightMeasureSpec);

            //measure general tags
            int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(widthMeasureSpec2, heightMeasureSpec2);
            }

            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), themeTag.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 0) {
            getChildAt(0).layout(0, 0, getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight());

            for (int i = 1; i < getChildCount(); i++) {
                // maxTagCount / 2 is 4.5, so children 1 to 4 fall in row 0 and 5 to 8 in row 1;
                // taking 4 off per row gives columns 1 to 4 in both, leaving column 0 to the first
                // tag.
                int row = (int) Math.floor(i / ((float) maxTagCount / 2));
                int columnPosition = i - (columnCount - 1) * row;

                int leftBound = columnPosition * cellWidth;
                int topBound = row * cellHeight;
                getChildAt(i).layout(leftBound, topBound, leftBound + getChildAt(i).getMeasuredWidth(), topBound + getChildAt(i).getMeasuredHeight());
            }
        }
    }

    public void show() {
        setTranslationY(0);
        setAlpha(1);
    }

    public void showWithAnimation(final Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        setAlpha(0.5f);
        // Expected to start from the dismissed state, translationY of minus the height, so moving
        // down by the height lands at 0. show() then pins the final values on end or cancel, and
        // the caller's listener hears only end and cancel.
        animate().alpha(1).translationYBy(getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                show();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                show();
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        }).start();
    }

    public void dismissWithAnimation(final Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        setAlpha(1);
        // Moves up by its height from the current offset and fades to half opacity; dismiss() pins
        // that state on end or cancel before the caller's listener is told.
        animate().alpha(0.5f).translationYBy(-getHeight())
                .setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss();
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        }).start();
    }

    /**
     * Leaves the group visible but shifted up by its full height at half opacity; show() undoes
     * both.
     */
    public void dismiss() {
        setAlpha(0.5f);
        setTranslationY(-getHeight());
    }
}

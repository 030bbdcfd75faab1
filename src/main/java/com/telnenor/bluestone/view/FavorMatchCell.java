/*
 * A one-child container that inflates the favor_match_cell layout into itself and exposes its
 * cover image and two count labels, so callers can fill them in. It takes its size straight from
 * the parent's measure specs and puts the inflated content at its top-left corner.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class FavorMatchCell extends ViewGroup {

    private final ImageView imageView;
    private final TextView likeNumView;
    private final TextView itemNumView;

    public FavorMatchCell(Context context) {
        this(context, null);
    }

    public FavorMatchCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavorMatchCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true makes the inflated layout child 0, which onMeasure and onLayout rely
        // on.
        LayoutInflater.from(context).inflate(R.layout.favor_match_cell, this, true);

        imageView = (ImageView) findViewById(R.id.bg_cover);
        likeNumView = (TextView) findViewById(R.id.like_num);
        itemNumView = (TextView) findViewById(R.id.item_num);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getLikeNumView() {
        return likeNumView;
    }

    public TextView getItemNumView() {
        return itemNumView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sizes are read from the specs whatever their mode, so the cell is as big as the parent
        // offers, not as big as its content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        View contentView = getChildAt(0);
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View contentView = getChildAt(0);
        // The child is placed at its own measured size from the top-left, without using the bounds
        // passed in.
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
}

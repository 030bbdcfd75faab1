/*
 * Keeps an image view's height at a fixed multiple of its measured width: with a width spec of 300
 * and a ratio of 1.5, onMeasure sets 300 by 450, whatever height the parent offers.
 */
package com.telnenor.bluestone.view.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HWScaleImageView extends ImageView {

    private double ratio = 1;

    public HWScaleImageView(Context context) {
        super(context);
    }

    public HWScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHWScaleRatio(double ratio) {
        // Ratios of zero or less fall back to 1, and a layout pass is requested only when the
        // value actually changes.
        if (ratio <= 0) {
            ratio = 1;
        }
        if (ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = (int) (widthSize * ratio);
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * An ImageView whose height is measured under the same constraint as its width, making it square
 * when the width is fixed.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact 120px width spec, both dimensions get 120px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

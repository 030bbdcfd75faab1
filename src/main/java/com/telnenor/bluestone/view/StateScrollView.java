/*
 * A ScrollView that tells an optional listener when it is at its top or bottom edge each time an
 * overscroll callback arrives.
 */
package com.telnenor.bluestone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StateScrollView extends ScrollView {

	public interface OnSrollStateListener {
		public void ScrollTop();
		public void ScrollBottom();
	}

	protected OnSrollStateListener stateListener = null;

	public StateScrollView(Context context) {
		super(context);
	}
	
	public StateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		if(this.getScrollY() == 0 && stateListener != null){
			stateListener.ScrollTop();
		}
		// Bottom means the visible bottom has reached the content height, e.g. scrollY 600 plus
		// height 400 against a range of 1000; content shorter than the view fires both callbacks.
		if (this.getScrollY()+this.getHeight() >= computeVerticalScrollRange() && stateListener != null) {
			stateListener.ScrollBottom();
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	public void setOnScrollStateChanged(OnSrollStateListener listener) {
		this.stateListener = listener;
	}

}

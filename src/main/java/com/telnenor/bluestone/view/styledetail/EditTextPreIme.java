/*
 * Edit text view that changes key handling in two places: the back key skips the pre-IME step and
 * goes straight to normal dispatch, and a key-down for delete is reported as unhandled before
 * EditText's own handling sees it.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreIme extends EditText
{
	public EditTextPreIme(Context context)
	{
		super(context);
	}

	public EditTextPreIme(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextPreIme(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// the back key is dispatched normally instead of going to the IME first
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			return super.dispatchKeyEvent(event);
		} else
		{
			return super.dispatchKeyEventPreIme(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false skips the deletion EditText would do on key-down for delete.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}

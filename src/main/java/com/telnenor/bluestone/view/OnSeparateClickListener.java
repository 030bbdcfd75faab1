package com.telnenor.bluestone.view;

import android.view.View;

/**
 * Receives taps on a part of a list row (like, follow, author...) rather than the whole row.
 * position is the row's adapter position.
 */
public interface OnSeparateClickListener {
    void onSeparateClick(View view, int position);
}

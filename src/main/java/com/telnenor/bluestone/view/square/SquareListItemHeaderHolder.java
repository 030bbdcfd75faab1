/*
 * Holds a section header's title view and writes the square's formatted date into it. ButterKnife
 * binds the view when the holder is built, so fillData can run at any time after that.
 */
package com.telnenor.bluestone.view.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.model.Square;

public class SquareListItemHeaderHolder {

    public SquareListItemHeaderHolder(View rootView) {
        ButterKnife.inject(this, rootView);
    }

    TextView titleView;

    public void fillData(Square square) {
        titleView.setText(square.getFormattedDate());
    }

}

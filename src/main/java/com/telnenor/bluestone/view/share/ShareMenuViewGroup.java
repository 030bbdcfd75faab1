/*
 * A LinearLayout that draws grid lines over its children after they have drawn: a top and a bottom
 * border, a middle line unless single-row mode is on, and three vertical separators that split the
 * width into four columns. DefaultShareView turns single-row mode on when it hides the second row.
 */
package com.telnenor.bluestone.view.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShareMenuViewGroup extends LinearLayout {

    private Paint paint = new Paint();
    /**
     * When true, onDraw leaves out the horizontal middle line. The setter does not redraw the
     * view, so set it before the view is drawn.
     */
    private boolean singleLine;

    public ShareMenuViewGroup(Context context) {
        super(context);
    }

    public ShareMenuViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ShareMenuViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(0xffe5e5e5);
        canvas.drawLine(0, 0, width, 0, paint);
        if (!singleLine) {
            // Integer division centres the line. Example: a height of 202 puts the middle line at
            // y 101 and the bottom line at y 201.
            canvas.drawLine(0, (height - 2) / 2 + 1, width, (height - 2) / 2 + 1, paint);
        }
        canvas.drawLine(0, height - 1, width, height - 1, paint);

        // vertical separators between the four columns
        canvas.drawLine(((width - 6) / 4) + 1, 0, ((width - 6) / 4) + 1, height, paint);
        // Example: a width of 406 gives (406 - 6) / 4 = 100, so the separators fall at x 101, 203
        // and 305; the +1, +3 and +5 offsets add two pixels for each earlier separator.
        canvas.drawLine((((width - 6) / 4) * 2) + 3, 0, (((width - 6) / 4) * 2) + 3, height, paint);
        canvas.drawLine((((width - 6) / 4) * 3) + 5, 0, (((width - 6) / 4) * 3) + 5, height, paint);

        canvas.restore();
    }
}

/*
 * Draws optional straight border lines over a LinearLayout's children, each side switched on by
 * its own flag or all together. The bottom line can be shortened by an equal inset at both ends,
 * and the left and right lines by offsets at each corner. All settings come from XML attributes
 * and are fixed into a Paint once at construction.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telnenor.bluestone.R;

public class BorderLayout extends LinearLayout {

    private int borderWidth = 1;
    private int leftTopOffset = 0;
    private int leftBottomOffset = 0;
    private int rightTopOffset = 0;
    private int rightBottomOffset = 0;
    private int bottomSideInset = 0;
    private int borderColor = 0xff000000;

    private boolean allBorders = false;
    private boolean leftBorder = false;
    private boolean rightBorder = false;
    private boolean topBorder = false;
    private boolean bottomBorder = false;

    private Paint paint;

    public BorderLayout(Context context) {
        super(context);
        initPaint();
    }


    public BorderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderLayout);
        borderWidth = a.getDimensionPixelSize(R.styleable.BorderLayout_borderWidth, borderWidth);
        // A non-zero general offset overrides both bottom offsets and also sets the top ones,
        // which have no attribute of their own: offset 6px runs the side lines from y=6 to height
        // minus 6.
        int remainder = a.getDimensionPixelSize(R.styleable.BorderLayout_offset, 0);
        leftBottomOffset = a.getDimensionPixelSize(R.styleable.BorderLayout_offsetLeftBottom, 0);
        rightBottomOffset = a.getDimensionPixelSize(R.styleable.BorderLayout_offsetRightBottom, 0);
        bottomSideInset = a.getDimensionPixelSize(R.styleable.BorderLayout_bottomSideInset, 0);
        if(remainder != 0) {
            leftBottomOffset = remainder;
            leftTopOffset = remainder;
            rightBottomOffset = remainder;
            rightTopOffset = remainder;
        }
        borderColor = a.getColor(R.styleable.BorderLayout_borderColor, borderColor);
        allBorders = a.getBoolean(R.styleable.BorderLayout_allBorders, false);
        leftBorder = a.getBoolean(R.styleable.BorderLayout_leftBorder, false);
        rightBorder = a.getBoolean(R.styleable.BorderLayout_rightBorder, false);
        topBorder = a.getBoolean(R.styleable.BorderLayout_topBorder, false);
        bottomBorder = a.getBoolean(R.styleable.BorderLayout_bottomBorder, false);
        a.recycle();
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        // Strokes are centered on the path, so lines drawn along the view's edges lie half outside
        // its bounds and may be clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
    }




    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Borders are drawn after the children so they sit on top of them.
        super.dispatchDraw(canvas);
        if(allBorders || topBorder)
            canvas.drawLine(0,0,getWidth(),0,paint);
        if(allBorders || bottomBorder)
            canvas.drawLine(bottomSideInset,getHeight(),getWidth() - bottomSideInset,getHeight(),paint);
        if(allBorders || leftBorder)
            canvas.drawLine(0, leftTopOffset, 0, getHeight() - leftBottomOffset, paint);
        if(allBorders || rightBorder)
            canvas.drawLine(getWidth(), rightTopOffset, getWidth(), getHeight() - rightBottomOffset, paint);
    }
}

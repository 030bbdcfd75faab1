/*
 * setViewPager adds a page listener that moves the opaque dot, then calls notifyDataSetChanged.
 * That call reads the page count and current page and asks for a new measure and draw. onMeasure
 * sizes the strip to fit count dots plus one gap at each end. onDraw centres the row of dots in
 * whatever width the strip was given.
 */
package com.telnenor.bluestone.view.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot drawn opaque. The page count is read
 * from the pager's adapter on notifyDataSetChanged, so the adapter may be set after
 * setViewPager. With fewer than two pages nothing is drawn.
 */
public class PagerPointStrip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int count;
    private int current;

    public PagerPointStrip(Context context) {
        this(context, null);
    }

    public PagerPointStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        // count changes only here, so notifyDataSetChanged must be called again whenever the
        // adapter's page count changes.
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        current = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 and the gap 16, so 3 dots need 36 + 32 + 32 = 100 px of
        // width plus padding, and the height is 12 + 16 = 28 px plus padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap + gap * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + gap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count < 2) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // Starting half the leftover width in from the left centres the row. For example, width
        // 100 with 3 dots at radius 6 and gap 16 gives total 68, so the first centre is at 16 + 6
        // = 22.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // 0x80ffffff is white at about half alpha, used for every dot except the current one.
            paint.setColor(i == current ? Color.WHITE : 0x80ffffff);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}

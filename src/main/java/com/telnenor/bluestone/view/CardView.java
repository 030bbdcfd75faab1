/*
 * A checkable card that centers an icon above a title and, while checked, paints a check drawable
 * over the icon's bottom-right corner. Checking is mirrored into the children's selected state,
 * which drives the title's color state list. The overlay is drawn in dispatchDraw after the
 * children. The drawable comes from the checkedDrawable attribute or setCheckedDrawableResource.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class CardView extends ViewGroup implements Checkable {

    private static final int[] CHECKED_STATE_SET = {
        R.attr.state_checked
    };

    private boolean checked;

    /**
     * Checked状态下显示的drawable
     */
    private Drawable checkedDrawable;
    /**
     * Compared in setCheckedDrawableResource so that repeating the current id skips reloading.
     */
    private int checkedDrawableResId;

    private ImageView imageView;
    private TextView titleView;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // children must exist before setChecked touches them
        initImage(context);
        initTitle(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView, defStyle, 0);

        Drawable d = a.getDrawable(R.styleable.CardView_checkedDrawable);
        if (d != null) {
            setCheckedDrawable(d);
        }

        boolean rb = a.getBoolean(R.styleable.CardView_checked, false);
        setChecked(rb);

        a.recycle();

        setWillNotDraw(false);
    }

    private void initTitle(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ColorStateList csl = context.getResources().getColorStateList(R.color.bs_card_title_color);
        titleView.setTextColor(csl);
        addView(titleView);
    }

    private void initImage(Context context) {
        imageView = new ImageView(context);
        addView(imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int padding = getResources().getDimensionPixelSize(R.dimen.bs_container_padding);
        // Both children are measured UNSPECIFIED, so they take their natural size whatever the
        // card's limits.
        int imageSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        int titleSpec  = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        measureChild(imageView, imageSpec, titleSpec);
        measureChild(titleView, imageSpec, titleSpec);

        // The card is at least the spec sizes and grows to fit its content: for a 200x0 spec, a
        // 64px icon, a 20px title and 8px padding it measures 200x92.
        int viewWidth = Math.max(width, Math.max(imageView.getMeasuredWidth(), titleView.getMeasuredWidth()));
        int viewHeight = Math.max(height, imageView.getMeasuredHeight() + titleView.getMeasuredHeight() + padding);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int imageWidth = imageView.getMeasuredWidth();
        int imageHeight = imageView.getMeasuredHeight();
        int titleWidth = titleView.getMeasuredWidth();
        int titleHeight = titleView.getMeasuredHeight();
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.bs_container_padding);

        // The icon and title are centered horizontally, and the stack with the padding gap is
        // centered vertically: with the sizes above in a 92px card, the icon top is 0 and the
        // title top is 72.
        int imageLeft = (getWidth() - imageWidth) / 2;
        int imageTop = (getHeight() - imageHeight - titleHeight - padding) / 2;
        int titleLeft = (getWidth() - titleWidth) / 2;
        int titleTop = imageTop + imageHeight + padding;

        imageView.layout(imageLeft, imageTop, imageLeft + imageWidth, imageTop + imageHeight);
        titleView.layout(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight);

    }


    @Override
    public void setChecked(boolean checked) {
        // A same-state call does nothing; a change updates the children's selected state and
        // repaints so the overlay appears or disappears.
        if (this.checked != checked) {
            this.checked = checked;
            imageView.setSelected(checked);
            titleView.setSelected(checked);
            invalidate();
        }
    }


    @Override
    public boolean isChecked() {
        return this.checked;
    }


    @Override
    public void toggle() {
        setChecked(!checked);
    }


    void setCheckedDrawable(Drawable d) {
        // A null drawable leaves the current one in place, and the new one's visibility follows
        // this view's at assignment.
        if (d != null) {
            d.setVisible(getVisibility() == VISIBLE, false);
            checkedDrawable = d;
        }
    }

    public void setCheckedDrawableResource(int resId) {
        if (resId == 0 || resId != checkedDrawableResId) {
            checkedDrawableResId = resId;
            Drawable d = checkedDrawableResId != 0 ? getResources().getDrawable(checkedDrawableResId) : null;
            setCheckedDrawable(d);
        }
    }

    public void setCardInfo(int iconId, String title) {
        imageView.setImageResource(iconId);
        titleView.setText(title);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Drawable checkedDrawable = this.checkedDrawable;
        if (checkedDrawable != null && isChecked()) {
            // The overlay takes its intrinsic size and its bottom-right corner meets the icon's: a
            // 24px mark on an icon ending at (150, 64) covers x 126 to 150 and y 40 to 64.
            int w = checkedDrawable.getIntrinsicWidth();
            int x = imageView.getRight() - w;
            int h = checkedDrawable.getIntrinsicHeight();
            int y = imageView.getBottom() - h;
            checkedDrawable.setBounds(x, y, x + w, y + h);
            checkedDrawable.draw(canvas);
        }

    }
}

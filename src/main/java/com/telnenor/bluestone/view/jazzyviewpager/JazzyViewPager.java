package com.telnenor.bluestone.view.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager with a page transition effect. The adapter registers each page object by position
 * (setObjectForPosition) and finds it again with findViewFromObject.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, ZoomIn
    }

    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.ZoomIn ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The centred page is full size; a page shrinks to half as it moves one page away.
                float scale = 1f - 0.5f * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        } : null);
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * The page registered for this position, or null. An OutlineContainer holding it counts as the
     * page when it is the pager's child.
     */
    public View findViewFromObject(int position) {
        Object obj = objects.get(position);
        if (obj == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OutlineContainer && ((OutlineContainer) child).getChildAt(0) == obj) {
                return child;
            }
        }
        return obj instanceof View ? (View) obj : null;
    }
}

/*
 * Provides a horizontally scrolling row of text tabs that follows a ViewPager. setPager must come
 * first: it requires an adapter, installs the inner PageChangeListener and builds one TextView per
 * page when the adapter implements SkateTabProvider, with each tab switching to its page when
 * clicked. Each tab is laid out as wide as the screen, so the strip scrolls by whole tab widths as
 * the pager swipes. onPageScrolled maps the swipe fraction through an accelerate-decelerate curve
 * to a pixel offset, and scrollToTab turns that into scrollTo calls. Pager events are forwarded to
 * mOuterPageChangeListener when it is set.
 */
package com.telnenor.bluestone.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;

public class SkateSlidingTabStrip extends HorizontalScrollView {


    private ViewPager pager;

    private LinearLayout tabContainer;
    private int tabPaddingHorizontal=0;
    private int tabPaddingVertical=0;
    private int tabOffset=0;

    private LinearLayout.LayoutParams tabLayoutParams;

    /**
     * Set by callers who still want pager events, since setPager takes the pager's page-change
     * listener for itself; it may stay null.
     */
    public ViewPager.OnPageChangeListener mOuterPageChangeListener;
    private final PageChangeListener pageChangeListener=new PageChangeListener();

    private int selectedPosition=0;
    private int tabCount;
    /**
     * Last scrollX passed to scrollTo, used by scrollToTab to skip repeat calls with the same
     * value; 0 matches an unscrolled strip.
     */
    private int lastScrollPosition=0;
    /**
     * Display width in pixels, read once at construction; the shared tab params are built from
     * this value.
     */
    private int screenWidth;

    private Interpolator scrollInterpolator;

    public SkateSlidingTabStrip(Context context) {
        this(context,null);
    }

    public SkateSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SkateSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the tab row stretch to fill the viewport when the tabs together are narrower than
        // it.
        setFillViewport(true);

        tabContainer=new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        final TypedArray arr=context.obtainStyledAttributes(attrs, R.styleable.SkateSlidingTabStrip);
        // Dimensions are read by styleable index: index 0 is the horizontal padding and index 1
        // the vertical padding, each 0 pixels when absent.
        tabPaddingHorizontal=arr.getDimensionPixelSize(0,0);
        tabPaddingVertical=arr.getDimensionPixelSize(1,0);
        arr.recycle();

        screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;
        // One params instance is shared by every tab: width set to the screen width with weight 1,
        // so each tab spans a full screen width.
        tabLayoutParams=new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        scrollInterpolator=new AccelerateDecelerateInterpolator();
    }

    public void setPager(ViewPager pager){
        this.pager=pager;
        // Checked before any listener is installed or tabs are built, because notifyDataSetChanged
        // reads the adapter's count.
        if(pager.getAdapter()==null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Replaces any listener already on the pager; outside code should use
        // mOuterPageChangeListener instead.
        pager.setOnPageChangeListener(pageChangeListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(){

        // Rebuilds from scratch, so calling this again after the adapter changes drops old tabs,
        // and tab indices match page indices.
        tabContainer.removeAllViews();

        tabCount=pager.getAdapter().getCount();

        for(int i=0;i<tabCount;i++){
            // Tabs are created only when the adapter supplies titles through SkateTabProvider,
            // while tabCount holds the page count either way.
            if(pager.getAdapter() instanceof SkateTabProvider){
                addTextTab(i,((SkateTabProvider) pager.getAdapter()).getTabTitle(i));
            }
        }
        // Child positions are known only after layout, so the first scroll to the pager's current
        // page waits for the next global layout. The listener removes itself to run just once,
        // using the removal method the running API level offers.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else{
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                selectedPosition=pager.getCurrentItem();
                scrollToTab(selectedPosition,0);
            }
        });
    }

    private void addTextTab(int position,String text){
        TextView textView=new TextView(getContext());
        textView.setText(text);
        addTabView(position,textView);
    }

    private void addTabView(final int position,View view){
        view.setFocusable(true);
        view.setPadding(tabPaddingHorizontal,tabPaddingVertical,tabPaddingHorizontal,tabPaddingVertical);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabContainer.addView(view,position,tabLayoutParams);
    }

    private void scrollToTab(int position,int offset){
        if(tabCount==0){
            return;
        }

        // The target is the tab's left edge plus the in-swipe offset: a tab whose left edge is at
        // 2160 with offset 0 gives a scrollX of 2160.
        int newScrollX=tabContainer.getChildAt(position).getLeft()+offset;
        if(position>0||offset>0){
            newScrollX-=tabOffset;
        }
        if(newScrollX!=lastScrollPosition){
            lastScrollPosition=newScrollX;
            scrollTo(newScrollX,0);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener{

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With no pages there is no tab to measure, so the event is ignored.
            if(tabCount==0){
                return;
            }

            selectedPosition=position;
            // The offset is the interpolated fraction of the current tab's width. For a 1080-pixel
            // tab, a positionOffset of 0.25 maps to about 0.146 on the accelerate-decelerate
            // curve, so the strip moves about 158 pixels past that tab's left edge; 0.5 maps to
            // 0.5, or 540 pixels.
            scrollToTab(position,(int)(scrollInterpolator.getInterpolation(positionOffset)*tabContainer.getChildAt(position).getWidth()));

            invalidate();

            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps to the current page's tab at offset 0,
            // clearing any leftover fractional position.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(pager.getCurrentItem(), 0);
            }
            if (mOuterPageChangeListener != null) {
                mOuterPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Implemented by the pager's adapter to give each page's tab text; without it the strip shows
     * no tabs.
     */
    public static interface SkateTabProvider{
        String getTabTitle(int position);
    }
}

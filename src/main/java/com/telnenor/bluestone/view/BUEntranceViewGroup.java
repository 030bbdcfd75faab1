/*
 * Shows two BUEntranceView tiles side by side with equal widths and a 10dp gap, each opening a
 * different destination on click. One tile passes a page key to MBGenieSDK.openPage; the other
 * starts WebViewActivity with the URL from WebApp.getHongbaoPage() in the "clickUrl" extra.
 * Measuring gives each tile half the width minus half the gap, and layout pins them to the left
 * and right edges with the gap between.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.WebApp;
import com.telnenor.bluestone.ui.WebViewActivity;

public class BUEntranceViewGroup extends ViewGroup {

    BUEntranceView cpaEntry;
    BUEntranceView hongbaoEntry;
    /**
     * Field initializers run after the super constructor returns, so getResources() is already
     * usable here.
     */
    int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

    public BUEntranceViewGroup(Context context) {
        this(context, null);
    }

    public BUEntranceViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BUEntranceViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The same 10dp value becomes inner padding on all four sides of both tiles.
        int up = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // CPA入口
        cpaEntry = new BUEntranceView(context);
        cpaEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MBGenieSDK.openPage(v.getContext(), "gainCPA");
            }
        });
        cpaEntry.setBackgroundResource(R.drawable.box);
        cpaEntry.setPadding(up, up, up, up);
        cpaEntry.setImageResource(R.drawable.platform_cpa);
        cpaEntry.setTitleResource(R.string.bs_platform_cpa);
        cpaEntry.setSubtitleResource(R.string.bs_platform_cpa_desc);
        addView(cpaEntry);

        // 红包入口
        hongbaoEntry = new BUEntranceView(context);
        hongbaoEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page URL is fetched at click time, not when the tile is built.
                openWebPage(WebApp.getHongbaoPage());
            }
        });
        hongbaoEntry.setBackgroundResource(R.drawable.box);
        hongbaoEntry.setPadding(up, up, up, up);
        hongbaoEntry.setImageResource(R.drawable.platform_envelope);
        hongbaoEntry.setTitleResource(R.string.bs_platform_envelope);
        hongbaoEntry.setSubtitleResource(R.string.bs_platform_envelope_desc);
        addView(hongbaoEntry);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both tiles get an EXACTLY width of half the available size less half the gap, floored at
        // zero: for 720px and a 20px gap each is 350px. Integer division drops odd pixels.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width / 2 - gap / 2), MeasureSpec.EXACTLY);
        measureChild(cpaEntry, childWidthSpec, heightMeasureSpec);
        int childState = 0;
        childState = ViewCompat.combineMeasuredStates(childState, ViewCompat.getMeasuredState(cpaEntry));

        measureChild(hongbaoEntry, childWidthSpec, heightMeasureSpec);
        childState = ViewCompat.combineMeasuredStates(childState, ViewCompat.getMeasuredState(hongbaoEntry));

        // Height follows the taller entry, so neither is cut off.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(width, widthMeasureSpec, childState),
                ViewCompat.resolveSizeAndState(Math.max(cpaEntry.getMeasuredHeight(), hongbaoEntry.getMeasuredHeight()), heightMeasureSpec, childState << ViewCompat.MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The positions repeat the measure arithmetic: with width 720 and gap 20 the left tile
        // spans 0 to 350 and the right 370 to 720. Each keeps its own measured height, so the
        // shorter tile is top-aligned.
        cpaEntry.layout(0, 0, getMeasuredWidth() / 2 - gap / 2, cpaEntry.getMeasuredHeight());
        hongbaoEntry.layout(getMeasuredWidth() / 2 + gap / 2, 0, getMeasuredWidth(), hongbaoEntry.getMeasuredHeight());
    }


    /**
     * The URL travels as the "clickUrl" extra, the same key BannerView uses when it opens
     * WebViewActivity.
     */
    void openWebPage(String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("clickUrl", url);
        getContext().startActivity(intent);
    }

}

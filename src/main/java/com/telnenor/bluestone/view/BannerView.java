/*
 * Displays a padded, auto-scrolling carousel of banner images with a page-indicator strip along
 * its bottom, and routes taps by the form of each banner's URL. Each page is an ImageView that
 * carries its Banner as a tag and has this view as its click listener, so onClick reads the tag to
 * choose the destination. setBanners installs a fresh adapter and scroll interval, and setHWRatio
 * fixes the height as a fraction of the width during measuring. A flag makes repeated
 * startAutoPlay or stopAutoPlay calls do nothing.
 */
package com.telnenor.bluestone.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.aladdin.genie.sdk.MBGenieSDK;
import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Banner;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.utils.UriUtils;
import com.telnenor.bluestone.view.autoscrollviewpager.AutoScrollViewPager;
import com.telnenor.bluestone.view.jazzyviewpager.PagerPointStrip;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements View.OnClickListener {

    private static final String LOG_TAG = BannerView.class.getSimpleName();

    private AutoScrollViewPager viewPager;
    private PagerPointStrip pointStrip;
    private BannerAdapter adapter;
    private boolean autoPlayStarted = false;
    private int screenWidth;
    /**
     * Height-to-width ratio used by onMeasure; while it is zero, height comes from the parent's
     * spec.
     */
    private float hwRatio;

    @Override
    public void onClick(View v) {
        Banner one = (Banner) v.getTag();

        UTUtil.bannerClicked();

        // Web URLs, including scheme-relative ones starting with "//", get a "pid" query parameter
        // and open in WebViewActivity. Failing that, the URL is tried as an in-app page URI and
        // then as a custom-scheme deep link; a URL matching none of these does nothing.
        if (one.getUrl().startsWith("http:")
                || one.getUrl().startsWith("https:")
                || one.getUrl().startsWith("//")) {
            Uri clickUri = Uri.parse(one.getUrl());
            clickUri = clickUri.buildUpon()
                    .appendQueryParameter("pid", "YOUR_TELNENOR_PID").build();
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("clickUrl", clickUri.toString());
            getContext().startActivity(intent);
        } else if (UriUtils.isMoheUriValid(one.getUrl())) {
            String moheBizId = UriUtils.parseMohePage(one.getUrl());
            MBGenieSDK.openPage(getContext(), moheBizId);
        } else if (one.getUrl().startsWith("aitaobao")) {
            Uri data = UriUtils.parseWithoutCaseSentisive(one.getUrl());
            Intent intent = new Intent("android.intent.action.VIEW", data);
            PackageManager packageManager = getContext().getPackageManager();
            // The VIEW intent is started only if some activity resolves it; otherwise the miss is
            // logged, avoiding the ActivityNotFoundException that startActivity would throw.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            if (resolveInfo == null) {
                AliLog.LogE(LOG_TAG, "No Activity can open url: " + one.getUrl());
            } else {
                getContext().startActivity(intent);
            }
        }
    }

    class BannerAdapter extends PagerAdapter {

        private List<Banner> banners = new ArrayList<Banner>();

        private BannerAdapter() {}

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Banner one = banners.get(position);
            ImageView imageView = createImageView(one);
            // The placeholder is shown until the loader delivers the picture, and again if loading
            // fails.
            TaoImageLoader.load(one.getPicUrl()).placeholder(R.drawable.rect_default).error(R.drawable.rect_default).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // Clearing the drawable before removal drops the page's reference to the loaded image.
            view.setImageDrawable(null);
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
            // changed list shows even at unchanged positions.
            return POSITION_NONE;
        }

        private ImageView createImageView(Banner one) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.rect_default);
            imageView.setOnClickListener(BannerView.this);
            imageView.setTag(one);
            return imageView;
        }

        public void setBanners(List<Banner> banners) {
            // Contents are copied into the adapter's own list, so later edits to the caller's list
            // do not reach the pager.
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
                notifyDataSetChanged();
            }
        }
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAdapter();
    }

    private void initAdapter() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A GONE banner measures as 0x0 whatever the parent's specs.
        if (getVisibility() == GONE) {
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width times hwRatio, truncated: 720px at 0.4 gives an EXACTLY 288px
            // height. A ratio of zero or less, or a result truncated to 0, keeps the parent's
            // height spec.
            int height = (int) (width * hwRatio);
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    private void initViews() {
        setBackgroundResource(R.drawable.box);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.bs_container_padding);
        setPadding(padding, padding, padding, padding);

        viewPager = new AutoScrollViewPager(getContext());
        viewPager.setSlideBorderMode(1);
        viewPager.setStopScrollWhenTouch(true);
        viewPager.setOffscreenPageLimit(3);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);

        pointStrip = new PagerPointStrip(getContext());
        pointStrip.setBackgroundResource(R.drawable.banner_pager_strip);
        int pointStripHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bs_strip_height);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, pointStripHeight);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // The strip is centered at the bottom with a fixed height from resources and is bound to
        // the pager so it follows the current page.
        params.topMargin = pointStripHeight / 2;
        addView(pointStrip, params);
        pointStrip.setViewPager(viewPager);
    }

    public void setHWRatio(float ratio) {
        this.hwRatio = ratio;
    }

    public void startAutoPlay() {
        if (!autoPlayStarted) {
            viewPager.startAutoScroll();
            autoPlayStarted = true;
        }
    }

    public void stopAutoPlay() {
        if (autoPlayStarted) {
            viewPager.stopAutoScroll();
            autoPlayStarted = false;
        }
    }

    public void setBanners(List<Banner> banners, long interval) {
        // The strip is refreshed only after the pager holds the new adapter, so its dots match the
        // new banner count.
        adapter = new BannerAdapter();
        adapter.setBanners(banners);
        viewPager.setInterval(interval);
        viewPager.setAdapter(adapter);
        pointStrip.notifyDataSetChanged();
    }
}

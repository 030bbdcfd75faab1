/*
 * Shows a set of swipeable introduction pages, one for each index of three parallel arrays. Each
 * page is built from the same layout with its own background colour and two images, and a point
 * strip tracks the current page. Tapping any page except the last moves to the next one. Tapping
 * the last clears the first-launch flag and replaces this screen with TabMainActivity.
 */
package com.telnenor.bluestone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.BasePageAdapter;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.view.jazzyviewpager.PagerPointStrip;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	private static final String TAG = GuideActivity.class.getSimpleName();
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private BasePageAdapter pageAdapter;
	/**
	 * ARGB background colours, one per page. The loop uses this array's length to index the two
	 * image arrays as well, so all three arrays must be the same length.
	 */
	private int[] backgroundColors = {0xffdee03f, 0xffbc6cf5, 0xff66c5ff,
			0xff53e686};
	private int[] firstImageRes = {R.drawable.pic_guide_select_coupon_n_1,
			R.drawable.pic_guide_select_coupon_n_2,
			R.drawable.pic_guide_select_coupon_n_3,
			R.drawable.pic_guide_select_coupon_n_4};
	private int[] secondImageRes = {R.drawable.pic_guide_select_fashion_n_1,
			R.drawable.pic_guide_select_fashion_n_2,
			R.drawable.pic_guide_select_fashion_n_3,
			R.drawable.pic_guide_select_fashion_n_4};
	private PagerPointStrip pointStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initPages();
	}

	private void initPages() {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < backgroundColors.length; i++) {
			View firstView = createPageView(firstImageRes[i], secondImageRes[i],
					backgroundColors[i]);
			// The view id doubles as the page index, which the click handler compares with the
			// last index.
			firstView.setId(i);
			pageViews.add(firstView);
			firstView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With four pages, ids 0 to 2 advance to the next page and id 3 ends the
					// guide.
					if (view.getId() == (backgroundColors.length - 1)) {
						PreferenceHelper preferenceHelper = BeanContext.get(PreferenceHelper.class);
						preferenceHelper.setIsFirstLaunch(false);
						enterMain();
					} else {
						showNextPage();
					}
				}
			});
		}
		pageAdapter = new BasePageAdapter(pageViews, null);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pageAdapter);
		pointStrip = (PagerPointStrip) findViewById(R.id.pointStrip);
		pointStrip.setViewPager(viewPager);
		// Refreshed after the pager has its adapter so the strip picks up the page count.
		pointStrip.notifyDataSetChanged();
	}

	private View createPageView(int topImageRes, int bottomImageRes, int backgroundColor) {
		View pageView = LayoutInflater.from(this).inflate(
				R.layout.pager_item_guide, viewPager, false);
		pageView.setBackgroundColor(backgroundColor);

		ImageView batchBuyImageView = (ImageView) pageView
				.findViewById(R.id.batch_buy_image_view);
		batchBuyImageView.setImageResource(topImageRes);

		ImageView fashionImageView = (ImageView) pageView
				.findViewById(R.id.fashion_image_view);
		fashionImageView.setImageResource(bottomImageRes);

		return pageView;
	}

	private void showNextPage() {
		// Scrolls smoothly to the next page. It is never reached from the last page, because that
		// click goes to enterMain.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	}

	private void enterMain() {
		Intent intent = new Intent(this, TabMainActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back does not return to it.
		finish();
	}
}

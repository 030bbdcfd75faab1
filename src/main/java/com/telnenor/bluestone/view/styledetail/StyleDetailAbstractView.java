/*
 * Shows a style's pictures in a square, swipeable image pager with a dot strip, plus the style's
 * tags. fillData puts the main picture in front of the sub pictures and stores the list back on
 * the Match. setupPager then builds one page view per picture and hands the ready-made list to
 * JazztAdapter, and fillTags adds the tags. pageViews is shared by setupPager and the adapter, so
 * the adapter only attaches and detaches views and never creates them.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.view.albumdetail.AlbumTagsView;
import com.telnenor.bluestone.view.jazzyviewpager.JazzyViewPager;
import com.telnenor.bluestone.view.jazzyviewpager.OutlineContainer;
import com.telnenor.bluestone.view.jazzyviewpager.PagerPointStrip;

import java.util.ArrayList;
import java.util.List;

public class StyleDetailAbstractView extends RelativeLayout implements View.OnClickListener {
	private int screenWidth;
	private PagerPointStrip pageStrip;
	private JazzyViewPager imagePager;
	private List<View> pageViews;
	private Match match;
	private AlbumTagsView tagsView;

	public StyleDetailAbstractView(Context context) {
		super(context);
		this.initViews();
	}

	public StyleDetailAbstractView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public StyleDetailAbstractView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews();
	}

	private void initViews() {
		// The pager is sized screenWidth by screenWidth, so pictures show square across the full
		// width.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_style_detail_abstract, this, true);
		imagePager = (JazzyViewPager) view.findViewById(R.id.pager);
		imagePager.getLayoutParams().width = screenWidth;
		imagePager.getLayoutParams().height = screenWidth;
		pageStrip = (PagerPointStrip) view.findViewById(R.id.strip);
		tagsView = (AlbumTagsView) view.findViewById(R.id.tags_view);
	}

	public void fillData(Match match) {
		this.match = match;
		// getSubPics parses anew on each call: the list with the main picture is set back.
		List<String> pics = this.match.getSubPics();
		// Index 0 is the main picture; with two sub pictures the pager shows three pages, main
		// first.
		pics.add(0, this.match.getMainPic());
		this.match.setSubPics(pics);
		refreshViews();
	}

	private void refreshViews() {
		setupPager();
		fillTags();
	}

	/**
	 * Rebuilds every page on each call. Each page is a RelativeLayout holding a center-cropped
	 * ImageView with padding margins on the left and right, and it starts with the placeholder
	 * drawable.
	 */
	private void setupPager() {
		pageViews = new ArrayList<View>();
		final int SuitableWidth = screenWidth;
		final int size = match.getSubPics().size();
		for (int index = 0; index < size; index++) {
			RelativeLayout pageViewRoot = new RelativeLayout(getContext());
			final ImageView pageImageView = new ImageView(getContext());
			pageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageImageView.setImageResource(R.drawable.atom);
			pageImageView.setOnClickListener(this);

			ViewPager.LayoutParams pagerLayoutParams = new ViewPager.LayoutParams();
			pagerLayoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
			pagerLayoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
			pageViewRoot.setLayoutParams(pagerLayoutParams);
			LayoutParams layoutParams = new LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.atom_photo_padding), 0,
					this.getResources().getDimensionPixelOffset(R.dimen.atom_photo_padding), 0);
			pageViewRoot.addView(pageImageView, layoutParams);
			pageViews.add(pageViewRoot);
			String url = match.getSubPics().get(index);
			// DisplayUtils adjusts the URL for the screen width. An empty result loads the
			// placeholder without a fade; otherwise the same drawable serves as both placeholder
			// and error image.
			url = DisplayUtils.getSuitableImageUrl(url, SuitableWidth);
			if (TextUtils.isEmpty(url)) {
				TaoImageLoader.load(R.drawable.atom).noFade().into(pageImageView);
			} else {
				TaoImageLoader.load(url).placeholder(R.drawable.atom).error(R.drawable.atom).into(pageImageView);
			}
		}

		imagePager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		imagePager.setAdapter(new JazztAdapter());
		imagePager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.atom_page_margin));
		// Keeps all pages alive: 4 pictures give a limit of 3, and a single picture still gives 1,
		// since the limit is at least 1.
		imagePager.setOffscreenPageLimit(Math.max(1, size - 1));
		// The strip is bound after the adapter is set and then notified, so it counts the new
		// pages.
		pageStrip.setViewPager(imagePager);
		pageStrip.notifyDataSetChanged();
	}

	/**
	 * With no tags (a null or empty list) tagsView is left as it is; the match check guards calls
	 * made before fillData.
	 */
	private void fillTags() {
		if (match == null) {
			return;
		}
		if (match.getTags() == null || match.getTags().size() == 0) {
			return;
		}

		tagsView.addTags(match.getTags());
	}

	class JazztAdapter extends PagerAdapter {
		/**
		 * Views come ready from pageViews, and each is registered with the JazzyViewPager so its
		 * transition effect and destroyItem can look it up by position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = pageViews.get(position);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imagePager.setObjectForPosition(view, position);
			return view;
		}

		/**
		 * Removes the view the pager maps to this position, not the object passed in.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imagePager.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * JazzyViewPager may wrap pages in an OutlineContainer; in that case the wrapped first
		 * child is compared with the object.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		/**
		 * Every page title is empty.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	@Override
	public void onClick(View view) {
	}
}

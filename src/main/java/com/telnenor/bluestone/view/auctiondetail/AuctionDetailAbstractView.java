/*
 * Shows one item's picture carousel, title, prices and 30-day sales count inside an inflated
 * header layout. fillData stores the item and puts the main picture in front of the small
 * pictures. It then builds one ImageView page per URL, hands the pages to the pager and its point
 * strip, and binds the text views. Tapping any page opens WebViewActivity with the item's click
 * URL. fillData must run before taps do anything, because onClick returns early while no item is
 * held.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.adapter.BasePageAdapter;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.view.jazzyviewpager.PagerPointStrip;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailAbstractView extends RelativeLayout implements View.OnClickListener {

    private ViewPager pager;
    private BasePageAdapter adapter;

    private PagerPointStrip pointStrip;

    private Item item;

    public AuctionDetailAbstractView(Context context) {
        super(context);
        initView();
    }

    public AuctionDetailAbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuctionDetailAbstractView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.auction_detail_header_abstract_view, this,
                true);
        pager = (ViewPager) rootView.findViewById(R.id.auction_detail_vp);
        // Sets the pager height to the screen width so the carousel is square, e.g. 1080 px wide
        // gives 1080 px tall, whatever the layout file says.
        pager.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        pointStrip = (PagerPointStrip) rootView.findViewById(R.id.pager_point_strip);
    }

    public void fillData(Item item) {
        this.item = item;
        // The main picture goes to index 0, so it is always the first page, and a missing list
        // becomes a one-entry list. getSmallImage parses anew on each call: the list is set back.
        List<String> pics = item.getSmallImage();
        if (pics == null) {
            pics = new ArrayList<String>();
        }
        pics.add(0, item.getPictUrl());
        item.setSmallImage(pics);

        loadImages();

        bindTitleAndPrices();
    }

    private void loadImages() {
        List<View> imageViews = new ArrayList<View>();
        int len = item.getSmallImage().size();
        for (int i = 0; i < len; i++) {
            // view pager view
            ImageView aboutImageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Each page is given the same screen-width height as the pager, so images fill a
            // square before CENTER_CROP trims them.
            params.height = getResources().getDisplayMetrics().widthPixels;
            aboutImageView.setLayoutParams(params);
            aboutImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The empty background shows at once, so a page is never blank while its network image
            // loads.
            aboutImageView.setImageResource(R.drawable.pic_empty_bg);
            aboutImageView.setOnClickListener(this);

            imageViews.add(aboutImageView);

            // net image
            String imgUrl = item.getSmallImage().get(i);
            int targetWidth = getResources().getDisplayMetrics().widthPixels;
            // The URL is adjusted for the screen width. An empty result falls back to the
            // placeholder drawable instead of starting a request with no address.
            imgUrl = DisplayUtils.getSuitableImageUrl(imgUrl, targetWidth);
            if (TextUtils.isEmpty(imgUrl)) {
                TaoImageLoader.load(R.drawable.pic_empty_bg).noFade().into(aboutImageView);
            } else {
                TaoImageLoader.load(imgUrl).placeholder(R.drawable.pic_empty_bg)
                        .error(R.drawable.pic_empty_bg).into(aboutImageView);
            }
        }

        // adapter and pager and point strip
        adapter = new BasePageAdapter(imageViews, null);
        // Keeps every page alive: 5 pages give a limit of 4, so swiping never rebuilds a page.
        // With 0 or 1 page the limit stays at 1.
        pager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        // The adapter must be set before the strip is bound, so the strip reads the real page
        // count when it refreshes.
        pager.setAdapter(adapter);
        pointStrip.setViewPager(pager);
        pointStrip.notifyDataSetChanged();
    }

    private void bindTitleAndPrices() {
        // title
        TextView titleView = (TextView) findViewById(R.id.auction_detail_title);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        titleView.setText(HtmlWrapper.fromHtml(item.getTitle()));

        // discount price
        TextView discountPriceView = (TextView) findViewById(R.id.auction_detail_discount_price);
        discountPriceView.getPaint().setFakeBoldText(true);
        // Fake bold thickens the glyphs on the paint itself, so it works whatever typeface the
        // layout sets.
        discountPriceView.setText(String.format(getResources().getString(R.string.price_fmt), item.getDiscountPrice()));

        // reserve price
        TextView reservePriceView = (TextView) findViewById(R.id.auction_detail_reserve_price);
        // Equal reserve and discount prices mean no markdown, so the crossed-out price is removed
        // from layout entirely.
        if (item.getReservePrice() == item.getDiscountPrice()) {
            reservePriceView.setVisibility(View.GONE);
        } else {
            // setFlags replaces every paint flag with just strike-through and anti-alias, rather
            // than adding to the existing ones.
            reservePriceView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            reservePriceView.setText(String.format(getResources().getString(R.string.price_fmt),
                    item.getReservePrice()));
        }

        // buy num
        TextView boughtProfile = (TextView) findViewById(R.id.auction_detail_bought_profile);
        boughtProfile.setText(String.format(getResources().getString(R.string.bought_profile_fmt), item.getBiz30day()));

    }

    @Override
    public void onClick(View v) {
        // A tap that arrives before fillData has stored an item is ignored.
        if (item == null) {
            return;
        }
        openDetailPage();
    }

    private void openDetailPage() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("clickUrl", item.getClickUrl());
        getContext().startActivity(intent);
    }

}

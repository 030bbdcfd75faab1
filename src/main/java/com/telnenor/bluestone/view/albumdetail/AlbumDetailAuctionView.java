/*
 * Shows one product tile in an album detail grid: a picture sized to half the screen width, a
 * formatted price and an HTML-rendered title. Tapping the tile opens the item's click URL in a web
 * view activity. The tile width is fixed once at construction, while fillData stores the item and
 * binds it, so the click listener only acts after fillData has run.
 */
package com.telnenor.bluestone.view.albumdetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.UTUtil;

public class AlbumDetailAuctionView extends RelativeLayout {
	private ImageView image;
	private TextView priceText;
	private TextView titleText;
	private int imageSize;

	private Item item;

	public AlbumDetailAuctionView(Context context) {
		super(context);
		initViews();
		computeImageSize();
	}

	private void computeImageSize() {
		// Example: a 1080 px wide screen and a 12 px gap give (1080 - 36) / 2 = 522 px per image.
		int space = getContext().getResources().getDimensionPixelSize(R.dimen.album_auction_space);

		// Two columns share the screen width left after three gaps.
		imageSize = (getContext().getResources().getDisplayMetrics().widthPixels - space * 3) / 2;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_albumdetail_auction, this, true);

		image = (ImageView) findViewById(R.id.view_auction_image);
		priceText = (TextView) findViewById(R.id.view_auction_price);
		titleText = (TextView) findViewById(R.id.view_auction_title);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before fillData find item null and do nothing.
				if (item != null) {
					UTUtil.buyDetailClicked(item.getNid());
					openWebView(item.getClickUrl());
				}
			}
		});
	}

	private void openWebView(String clickUrl) {
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("clickUrl", clickUrl);
		getContext().startActivity(intent);
	}

	public void fillData(Item item) {
		this.item = item;
		bindData(item);
	}

	private void bindData(Item item) {
		image.getLayoutParams().width = imageSize;
		// Height keeps the item's height-to-width ratio, e.g. a 522 px width and scale 1.5 give
		// 783 px; the picture URL is also chosen for that width.
		image.getLayoutParams().height = (int) (imageSize * item.getHWScale());

		TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(item.getPictUrl(), imageSize), image);
		priceText.setText(String.format(getContext().getString(R.string.product_item_price_format), item.getDiscountPrice()));
		titleText.setText(HtmlWrapper.fromHtml(item.getTitle()));
	}
}

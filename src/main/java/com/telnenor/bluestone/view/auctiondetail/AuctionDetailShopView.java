/*
 * Shows the seller's shop panel on an item detail page. After config supplies a SpiceManager,
 * fillData stores the item and requests shop info by the item's user id. On success, showShopInfo
 * sets the shop name, rank icons and logo. On failure or a null result the panel is hidden. A tap
 * opens the stored item's shop URL in WebViewActivity, so config must run before fillData or the
 * panel never shows.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.WapShopInfo;
import com.telnenor.bluestone.network.itemdetail.ShopInfoRequest;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class AuctionDetailShopView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by fillData after its null checks pass; onClick reads it, so a tap before that
     * shows the toast instead.
     */
    private Item item;
    private SpiceManager spiceManager;

    public AuctionDetailShopView(Context context) {
        super(context);
        initView();
    }

    public AuctionDetailShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuctionDetailShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so every later findViewById lookup searches the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.ad_shop, this, true);

        setOnClickListener(this);
    }

    public void config(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    public void fillData(Item item) {
        // Without a SpiceManager the shop data cannot be fetched, so the whole panel is hidden
        // rather than left with empty fields; item is not stored on this path.
        if (spiceManager == null || item == null) {
            setVisibility(GONE);
            return;
        }
        this.item = item;

        // The shop is looked up by the seller's numeric user id, passed as a string.
        ShopInfoRequest request = new ShopInfoRequest(String.valueOf(item.getUserId()));
        spiceManager.execute(request, new RequestListener<WapShopInfo>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Any request failure hides the panel; nothing is retried.
                setVisibility(GONE);
            }

            @Override
            public void onRequestSuccess(WapShopInfo wapShopInfo) {
                if (wapShopInfo == null) {
                    setVisibility(GONE);
                } else {
                    showShopInfo(wapShopInfo);
                }
            }
        });
    }

    private void showShopInfo(WapShopInfo shopInfo) {
        ((TextView)findViewById(R.id.ad_shop_name)).setText(shopInfo.getTitle());

        // The mall flag is a string compared to the literal "true"; mall shops get a single badge
        // in the first rank slot instead of counted rank icons.
        if (shopInfo.isMall().equals("true")) {
            ((ImageView)findViewById(R.id.ad_shop_rank1)).setImageResource(R.drawable.ad_shop_b);
        } else {
            showRank(shopInfo.getRankNum(), shopInfo.getRankType());
        }

        ImageView logo = (ImageView)findViewById(R.id.ad_shop_logo);
        // A null or empty URL sets the default shop image directly. Otherwise the loader shows a
        // placeholder while loading and the default image on error.
        if (TextUtils.isEmpty(shopInfo.getPicUrl())) {
            logo.setImageResource(R.drawable.default_shop);
        } else {
            TaoImageLoader.load(shopInfo.getPicUrl())
                    .placeholder(R.drawable.defalut_150)
                    .error(R.drawable.default_shop)
                    .into(logo);
        }
    }

    private void showRank(int rankNum, int rankType) {
        // The five slots are listed in layout order so that rankNum fills them from the first one
        // onward.
        List<ImageView> imageViews = new ArrayList<ImageView>();
        imageViews.add((ImageView)findViewById(R.id.ad_shop_rank1));
        imageViews.add((ImageView)findViewById(R.id.ad_shop_rank2));
        imageViews.add((ImageView)findViewById(R.id.ad_shop_rank3));
        imageViews.add((ImageView)findViewById(R.id.ad_shop_rank4));
        imageViews.add((ImageView)findViewById(R.id.ad_shop_rank5));

        // only five rank icons are available in the layout
        if (rankNum > 5) {
            rankNum = 5;
        }

        // Types 1 to 4 each fill the first rankNum slots with their own drawable and make them
        // visible. For example, rankNum 7 with type 3 is capped to 5, so all five slots show
        // ad_shop_j. A rankNum of zero or less shows nothing.
        switch (rankType) {
            case 1:
                for (int i = 0; i < rankNum; i++) {
                    imageViews.get(i).setImageResource(R.drawable.ad_shop_s);
                    imageViews.get(i).setVisibility(VISIBLE);
                }
                break;

            case 2:
                for (int i = 0; i < rankNum; i++) {
                    imageViews.get(i).setImageResource(R.drawable.ad_shop_h);
                    imageViews.get(i).setVisibility(VISIBLE);
                }
                break;

            case 3:
                for (int i = 0; i < rankNum; i++) {
                    imageViews.get(i).setImageResource(R.drawable.ad_shop_j);
                    imageViews.get(i).setVisibility(VISIBLE);
                }
                break;

            case 4:
                for (int i = 0; i < rankNum; i++) {
                    imageViews.get(i).setImageResource(R.drawable.ad_shop_x);
                    imageViews.get(i).setVisibility(VISIBLE);
                }
                break;

            // Any other type only swaps the first slot's image and ignores rankNum, leaving that
            // slot's visibility unchanged.
            default:
                imageViews.get(0).setImageResource(R.drawable.ad_shop_s);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a null URL is rejected; an empty string still launches the web view.
        if (item != null && item.getShopUrl() != null) {
            Intent intent = new Intent(this.getContext(), WebViewActivity.class);
            // The URL travels under the "clickUrl" extra key.
            intent.putExtra("clickUrl", item.getShopUrl());
            getContext().startActivity(intent);
        } else {
            Toast.makeText(getContext(), "sorry, shopUrl is empty!", Toast.LENGTH_SHORT).show();
        }
    }
}

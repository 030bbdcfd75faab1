/*
 * Shows up to six matched products for a style: a count line and six fixed slots, each a
 * MatchItemHolder that loads an image, name and price and opens the product's click URL when
 * tapped. initViews inflates the layout and binds the slots once, sizing every image from the
 * screen width. fillData then fills the slots in order from the Match's item list. Slots start
 * gone and appear only when filled, except that fillData makes some unfilled slots invisible so
 * they still take up space.
 */
package com.telnenor.bluestone.view.styledetail;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.UTUtil;

public class StyleAuctionsView extends RelativeLayout {

    /**
     * Side length in pixels of every square slot image, also passed along when choosing a suitable
     * image URL.
     */
    private int imageSize;

    private TextView countView;

    private MatchItemHolder itemHolder1;
    private MatchItemHolder itemHolder2;
    private MatchItemHolder itemHolder3;
    private MatchItemHolder itemHolder4;
    private MatchItemHolder itemHolder5;
    private MatchItemHolder itemHolder6;

    private Match match;

    public StyleAuctionsView(Context context) {
        super(context);
        initViews();
    }

    public StyleAuctionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StyleAuctionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // A quarter of the screen width minus pad_5 on each side; a 1080-pixel-wide screen gives
        // 270 minus twice pad_5.
        imageSize = getContext().getResources().getDisplayMetrics().widthPixels / 4 - getContext().getResources().getDimensionPixelSize(R.dimen.pad_5) * 2;

        LayoutInflater.from(getContext()).inflate(R.layout.sc_style_detail_auctions, this, true);
        countView = (TextView) this.findViewById(R.id.sc_style_detail_auctions_count);

        itemHolder1 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_1));
        itemHolder2 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_2));
        itemHolder3 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_3));
        itemHolder4 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_4));
        itemHolder5 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_5));
        itemHolder6 = new MatchItemHolder(this.findViewById(R.id.sc_style_detail_auctions_6));
    }

    /**
     * Fills slots in order and needs a non-null item list. Items past the sixth are ignored, and
     * zero items leave every slot gone.
     */
    public void fillData(final Match match) {
        this.match = match;
        int count = this.match.getItems().size();
        setCountText(countView, count);

        if (count >= 1) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(0);
            itemHolder1.fillData(item);
        }
        if (count >= 2) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(1);
            itemHolder2.fillData(item);
        }
        if (count >= 3) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(2);
            itemHolder3.fillData(item);
            // With exactly three items, the fourth slot becomes invisible instead of gone, so it
            // still takes its space beside the third; a fourth item overrides this below.
            itemHolder4.hide();
        }
        if (count >= 4) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(3);
            itemHolder4.fillData(item);
        }
        if (count >= 5) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(4);
            itemHolder5.fillData(item);
            // Same for the sixth slot when there are exactly five items.
            itemHolder6.hide();
        }
        if (count >= 6) {
            Match.MatchItem item = (Match.MatchItem) this.match.getItems().get(5);
            itemHolder6.fillData(item);
        }
    }

    /**
     * The number sits right after the one-character prefix, so the span covers index 1 up to 1
     * plus its digit count. For 12 that is indices 1 to 3, drawn at 14 dip.
     */
    private void setCountText(TextView measureTextView, int matchItemsSize) {
        SpannableString string = new SpannableString("共" + matchItemsSize + " 件搭配商品：");
        String s = String.valueOf(matchItemsSize);
        string.setSpan(new AbsoluteSizeSpan(14, true), 1, 1 + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        measureTextView.setText(string);
    }

    /**
     * Binds one slot's views. matchItem stays null until fillData, so a tap on an unfilled slot
     * does nothing.
     */
    class MatchItemHolder {

        private View itemView;
        private ImageView image;
        private TextView posNameView;
        private TextView priceView;

        Match.MatchItem matchItem = null;

        MatchItemHolder(View itemView)
        {
            this.itemView = itemView;
            // Stays gone until fillData supplies an item.
            this.itemView.setVisibility(View.GONE);
            this.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (matchItem != null) {
                        // Reports the item id through UTUtil before opening the product page.
                        UTUtil.buyDetailClicked(matchItem.getItemId());
                        openUrl(matchItem.getClickUrl());
                    }
                }
            });
            image = (ImageView) this.itemView.findViewById(R.id.sc_style_detail_auctions_image);
            // Overwrites the layout sizes so all six images share the computed square size.
            image.getLayoutParams().width = imageSize;
            image.getLayoutParams().height = imageSize;
            posNameView = (TextView) itemView.findViewById(R.id.sc_style_detail_auctions_posname);
            priceView = (TextView) itemView.findViewById(R.id.sc_style_detail_auctions_price);
        }
        
        public void fillData(Match.MatchItem matchItem) {
            this.matchItem = matchItem;
            itemView.setVisibility(View.VISIBLE);
            posNameView.setText(matchItem.getPosName());
            // money_symbol is a format string that takes the discount price.
            priceView.setText(String.format(StyleAuctionsView.this.getContext().getString(R.string.money_symbol), matchItem.getDiscountPrice()));
            // Requests an image URL suited to imageSize and shows product_normal until it loads.
            TaoImageLoader.load(DisplayUtils.getSuitableImageUrl(matchItem.getPicUrl(), imageSize)).placeholder(R.drawable.product_normal).into(image);
        }

        private void openUrl(String clickUrl) {
            // Opens WebViewActivity with the URL under the "clickUrl" extra.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("clickUrl", clickUrl);
            getContext().startActivity(intent);
        }

        private void hide() {
            // Invisible rather than gone, so the slot still takes up its space.
            itemView.setVisibility(View.INVISIBLE);
        }

    }

}

/*
 * Shows one favorited product as a grid card with a picture, title, discount price and like count.
 * It follows the same flow as FavoriteCollectView. The constructor inflates the layout, sizes the
 * card and binds the views. fillData stores the Item and its position and draws them. A card tap
 * opens the product detail screen, and a tap on the like area is passed to an outside listener.
 * updateLikeUi redraws only the count and icon from the stored Item.
 */
package com.telnenor.bluestone.view.favorite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.OnSeparateClickListener;

public class FavoriteItemView extends LinearLayout {

    /**
     * Computed in init with the same formula as FavoriteCollectView: (screen width - 3 *
     * space_big) / 2.
     */
    private int itemWidth;

    ImageView imageView;
    TextView itemPriceView;
    TextView descriptionView;
    TextView likeNumView;

    /**
     * Null until fillData. While it is null, both click handlers and updateLikeUi do nothing.
     */
    private Item item;
    private int position;
    private Drawable likedDrawable;
    private Drawable unlikedDrawable;
    private OnSeparateClickListener separateClickListener;

    public FavoriteItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_favorite_items_item, this, true);
        itemWidth = (getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(R.dimen.space_big) * 3) / 2;
        // This must run after inflate and before the like listener below reads likeNumView.
        ButterKnife.inject(this, view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    UTUtil.auctionDetailClicked(item.getNid());

                    Intent intent = new Intent();
                    String pkgName = getContext().getPackageName();
                    // The Activity is found by its class name under the app's package and receives
                    // the item's nid as the item_id extra.
                    intent.setComponent(new ComponentName(pkgName, pkgName + ".ui.FavoriteItemDetailActivity"));
                    intent.putExtra("item_id", item.getNid());
                    getContext().startActivity(intent);
                }
            }
        });

        ((View) likeNumView.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap needs both a bound Item and a listener. Without a listener, the area stays
                // enabled and nothing is reported.
                if (item != null && separateClickListener != null) {
                    // ignore further taps for a second
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);
                    notifyLikeClick();
                }
            }
        });

        // Bounds are set here because setCompoundDrawables uses them as they are.
        likedDrawable = getContext().getResources().getDrawable(R.drawable.video_like_icon);
        likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getIntrinsicHeight());
        unlikedDrawable = getContext().getResources().getDrawable(R.drawable.video_like_icon_normal);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getIntrinsicWidth(), unlikedDrawable.getIntrinsicHeight());
    }

    private void notifyLikeClick() {
        // The operation follows the state before the tap: liked gives DELETE and unliked gives
        // ADD. It is reported with the AUCTION object type, and the Item itself is left unchanged.
        OprType newState = item.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
        UTUtil.favorClicked(item.getNid(), ObjType.AUCTION, newState);
        // likeNumView is passed as the clicked view, not the tapped parent v.
        separateClickListener.onSeparateClick(likeNumView, position);
    }

    /**
     * The field must be set before bindItem, which reads the Item only from the field.
     */
    public void fillData(Item item, int position) {
        this.item = item;
        this.position = position;
        bindItem();
    }

    private void bindItem() {
        imageView.getLayoutParams().width = itemWidth;
        // Same ratio as the album card: a 504 px width gives a 592 px height.
        imageView.getLayoutParams().height = (int) (itemWidth / 0.85f);
        TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(item.getPictUrl(), itemWidth), imageView);
        descriptionView.setText(HtmlWrapper.fromHtml(item.getTitle()));
        // special_offer is used as a format pattern, with the discount price as its only argument.
        itemPriceView.setText(String.format(getResources().getString(R.string.special_offer), item.getDiscountPrice()));
        updateLikeUi();
    }

    public void updateLikeUi() {
        if (item != null) {
            // The count comes from getLike, and isLikedByDefaultUser picks which icon is shown.
            likeNumView.setText(String.valueOf(item.getLike()));
            if (item.isLikedByDefaultUser()) {
                likeNumView.setCompoundDrawables(likedDrawable, null, null, null);
            } else {
                likeNumView.setCompoundDrawables(unlikedDrawable, null, null, null);
            }
        }
    }

    public void setSeparateClickListener(OnSeparateClickListener separateClickListener) {
        this.separateClickListener = separateClickListener;
    }
}

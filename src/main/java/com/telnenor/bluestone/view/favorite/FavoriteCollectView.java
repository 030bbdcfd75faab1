/*
 * Shows one favorited album as a grid card with a main cover, up to three small covers, a name,
 * and a like count with its icon. The constructor inflates the layout, computes the card width and
 * binds the views. fillData then stores the Collect and its list position and draws them. Tapping
 * the card opens the album detail screen. Tapping the like area reports the tap to an outside
 * listener. updateLikeUi redraws only the count and icon from the stored Collect, so it can be
 * called again after the like state changes.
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
import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Cover;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.OnSeparateClickListener;

import java.util.List;

public class FavoriteCollectView extends LinearLayout {

    /**
     * 宽度  = （实际屏幕宽度 - 3 * margin ）/ 2
     */
    private int itemWidth;

    /**
     * These are package-private so FavoriteCollectView$$ViewInjector can assign them. They stay
     * null until init has run ButterKnife.inject.
     */
    ImageView mainImageView;
    TextView collectNameView;
    TextView collectLikeView;
    List<ImageView> smallImageViews;

    private Drawable likedDrawable;
    private Drawable unlikedDrawable;
    /**
     * Null until fillData. While it is null, both click handlers do nothing and updateLikeUi
     * leaves the views alone.
     */
    private Collect collect;
    private OnSeparateClickListener separateClickListener;
    /**
     * Handed back to the listener with the tapped view, so the listener can tell which card was
     * tapped.
     */
    private int position;

    public FavoriteCollectView(Context context) {
        super(context);
        init();
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_favorite_collect_item, this, true);
        // The row holds two cards and three big spaces. On a 1080 px screen with a 24 px space
        // this gives (1080 - 72) / 2 = 504 px. Integer division drops any odd pixel.
        itemWidth = (getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(R.dimen.space_big) * 3) / 2;
        // This must come after inflate so the ids exist in the tree, and before the listener below
        // reads collectLikeView.
        ButterKnife.inject(this, view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collect != null) {
                    UTUtil.albumDetailClicked(collect.getCollectId());

                    Intent intent = new Intent();
                    String pkgName = getContext().getPackageName();
                    // The detail Activity is named by a class string under this app's package. A
                    // rename or move therefore surfaces only when the tap fails at runtime.
                    intent.setComponent(new ComponentName(pkgName, pkgName + ".ui.FavoriteCollectDetailActivity"));
                    intent.putExtra("album_id", collect.getCollectId());
                    getContext().startActivity(intent);
                }
            }
        });
        ((View) collectLikeView.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap needs both a bound Collect and a listener. Without a listener, the area is
                // not disabled and nothing is reported.
                if (collect != null && separateClickListener != null) {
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
        // Bounds are set by hand because setCompoundDrawables draws a drawable at its bounds, and
        // a freshly loaded drawable has empty ones.
        likedDrawable = getContext().getResources().getDrawable(R.drawable.video_like_icon);
        likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getIntrinsicHeight());
        unlikedDrawable = getContext().getResources().getDrawable(R.drawable.video_like_icon_normal);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getIntrinsicWidth(), unlikedDrawable.getIntrinsicHeight());
    }

    private void notifyLikeClick() {
        // The reported operation follows the state before the tap: a liked album yields DELETE and
        // an unliked one yields ADD. This view never flips the flag or the count itself.
        OprType newState = collect.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
        UTUtil.favorClicked(collect.getCollectId(), ObjType.ALBUM, newState);
        // The like count view is passed as the clicked view, not the tapped parent.
        separateClickListener.onSeparateClick(collectLikeView, position);
    }

    /**
     * The field is set before binding because updateLikeUi, which bindCollect calls last, reads
     * the field rather than the parameter.
     */
    public void fillData(Collect topic, int position) {
        this.collect = topic;
        this.position = position;
        bindCollect(topic);
    }

    public void updateLikeUi() {
        if (collect != null) {
            collectLikeView.setText(String.valueOf(collect.getLikeNum()));
            if (collect.isLikedByDefaultUser()) {
                collectLikeView.setCompoundDrawables(likedDrawable, null, null, null);
            } else {
                collectLikeView.setCompoundDrawables(unlikedDrawable, null, null, null);
            }
        }
    }

    private void bindCollect(Collect collect) {
        mainImageView.getLayoutParams().width = itemWidth;
        // The height is the width divided by 0.85. A 504 px width gives (int) 592.94 = 592 px.
        mainImageView.getLayoutParams().height = (int) (itemWidth / 0.85f);
        TaoImageLoader.loadImg(DisplayUtils.getSuitableImageUrl(getMainCoverUrl(collect), itemWidth), mainImageView);
        loadSmallCovers(collect);
        // The album name is parsed as HTML before it is shown.
        collectNameView.setText(HtmlWrapper.fromHtml(collect.getCollectName()));
        updateLikeUi();
    }

    // the first cover is the main image, the following ones fill the small views
    private void loadSmallCovers(Collect collect) {
        // The cover list must not be null. Small views beyond the available covers are
        // cleared.
        List<Cover> covers = collect.getCoverPics();
        // Cover i + 1 goes to small view i, because cover 0 is the main image. With 5 covers,
        // min(3, 4) fills all three views. With 3 covers, views 0 and 1 get covers 1 and 2.
        if (covers.size() > 1) {
            for (int i = 0; i < Math.min(smallImageViews.size(), covers.size() - 1); i++) {
                TaoImageLoader.loadImg(covers.get(i + 1).getCoverPic(), smallImageViews.get(i));
            }
        }
        // Clearing starts right after the last filled view. With 3 covers, only view 2 is emptied.
        // With 0 or 1 cover, max(..., 0) starts at 0 and empties all three. This means a second
        // fillData leaves no images from the earlier Collect.
        for (int i = Math.max(covers.size() - 1, 0); i < smallImageViews.size(); i++) {
            smallImageViews.get(i).setImageDrawable(null);
        }
    }

    private String getMainCoverUrl(Collect collect) {
        List<Cover> covers = collect.getCoverPics();
        // When there are no covers, the main image gets an empty URL instead of an index error.
        return covers.size() == 0 ? "" : covers.get(0).getCoverPic();
    }

    public void setSeparateClickListener(OnSeparateClickListener separateClickListener) {
        this.separateClickListener = separateClickListener;
    }
}

/*
 * Runs the like, share and buy bar for one item. config builds a LikeStateBrain from the
 * SpiceManager. fillData stores the item, member, share source and click URL, draws the like
 * state, and asks the brain to check it when a user id is stored. A like tap passes network and
 * login checks before asking the brain to add or delete the like. Results come back through
 * handleLikeOprSucess, handleLikeOprFailed and handleCheckLikeSuccess, which update the Item and
 * redraw the icon and count. Buy opens WebViewActivity and share hands the data to ShareUtils.
 * Taps require fillData to have set the item.
 */
package com.telnenor.bluestone.view.auctiondetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.model.brain.LikeStateBrain;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.BaseActivity;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.ui.WebViewActivity;
import com.telnenor.bluestone.utils.PhoneInfo;
import com.telnenor.bluestone.utils.ShareUtils;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.VariationSet;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class AuctionDetailLikeBuyView extends RelativeLayout {
    /**
     * These view fields are package-private so the generated injector can assign them directly.
     */
    View mItemLikeView;
    View mItemShareView;
    View mItemBuyView;

    ImageView mItemlikeIconView;
    TextView mItemLikeNumView;

    private Item item;
    private Member member;
    private String shareSource;
    private LikeStateBrain likeStateBrain;
    private String clickUrl;

    public AuctionDetailLikeBuyView(Context context) {
        super(context);
        initView();
    }

    public AuctionDetailLikeBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuctionDetailLikeBuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.auction_detail_header_like_buy_view, this, true);

        // Fills the view fields from the inflated layout. It has to come before the listeners
        // below, which dereference those fields.
        ButterKnife.inject(this, rootView);

        mItemLikeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The like button stays disabled for 1000 ms, so rapid taps cannot send several
                // requests at once.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 1000);
                // The tracking code is taken from the current liked flag: 2 when already liked and
                // 1 otherwise. It is read before toggleLike, and toggleLike does not change the
                // flag itself.
                int operation = item.isLikedByDefaultUser() ? 2 : 1;
                UTUtil.favorClicked(item.getNid(), ObjType.AUCTION, OprType.getOprType(operation));
                toggleLike();
            }
        });
        mItemShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mItemBuyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UTUtil.buyDetailClicked(item.getNid());
                openDetailPage();
            }
        });
    }

    private void updateLikeState() {
        if (item.isLikedByDefaultUser()) {
            mItemlikeIconView.setImageResource(R.drawable.btn_like_xsmall_active);
        } else {
            mItemlikeIconView.setImageResource(R.drawable.btn_like_xsmall_normal);
        }
        // Zero likes shows the plain label instead of a count, e.g. 0 shows the like string and 3
        // goes through the like_num_format pattern.
        if (item.getLike() == 0) {
            mItemLikeNumView.setText(getContext().getString(R.string.like));
        } else {
            mItemLikeNumView.setText(String.format(getContext().getString(R.string.like_num_format), item.getLike()));
        }
    }

    public void config(SpiceManager spiceManager) {
        likeStateBrain = new LikeStateBrain(spiceManager);
    }

    public void fillData(Item item, Member member, String shareSource, String clickUrl) {
        this.item = item;
        this.member = member;
        this.shareSource = shareSource;
        this.clickUrl = clickUrl;
        updateLikeState();
        // Logged-out users skip the server check, so their icon keeps whatever liked flag the item
        // arrived with.
        if (isUserLoggedIn()) {
            checkLikeState();
        }
    }

    private AmazonInsights getAmazonInsights() {
        // The view's context must be a BaseActivity, or this cast throws.
        return ((BaseActivity)getContext()).getAmazonInsights();
    }

    // Colors the buy button from the "TestProject" variation.
    static class ColorCallback extends InsightsCallback<VariationSet> {
        /**
         * Must be set before onComplete runs, because the callback writes to this view's buy
         * button.
         */
        AuctionDetailLikeBuyView view;
        @Override
        public void onComplete(VariationSet result) {
            // The default is used when the variable is missing. Its eight hex digits are read by
            // parseColor as alpha followed by RGB.
            String colorValue = result.getVariation("TestProject").getVariableAsString("GoBuyColor", "#e5d52f37");
            view.mItemBuyView.setBackgroundColor(Color.parseColor(colorValue));
        }
    }

    private void openDetailPage() {
        if (item != null) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            String clickUrlLocal;
            // A non-empty click URL from fillData wins over the item's own click URL.
            if (!TextUtils.isEmpty(clickUrl)) {
                clickUrlLocal = clickUrl;
            } else {
                clickUrlLocal = item.getClickUrl();
            }
            intent.putExtra("clickUrl", clickUrlLocal);
            getContext().startActivity(intent);
        }
    }

    private void openLoginPage() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }

    private boolean isUserLoggedIn() {
        // A user counts as logged in exactly when a non-empty current user id is stored in
        // preferences.
        return !TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId());
    }

    private void toggleLike() {
        // The network check comes first, so an offline user gets a toast rather than the login
        // page.
        if (!PhoneInfo.isNetworkAvailable(getContext())) {
            ToastUtil.toast(getContext(), R.string.text_network_unvalible);
            return;
        }
        if (!isUserLoggedIn()) {
            openLoginPage();
        } else {
            // The liked flag chooses the operation: DELETE when already liked and ADD otherwise.
            // The flag changes only once the server result comes back.
            OprType oprType = item.isLikedByDefaultUser() ? OprType.DELETE : OprType.ADD;
            requestLikeOpr(oprType, item.getNid());
        }
    }

    private void requestLikeOpr(OprType oprType, long nid) {
        likeStateBrain.handleLikeOpr(1, nid, oprType.getOprType());
    }

    public void handleLikeOprSucess(OprType oprType, FavoriteOprResult oprResult) {
        // Status 0 shows an error toast, and statuses 1 and 2 both apply the change locally. Any
        // other status changes nothing. Example: 5 likes and an ADD result of 1 gives 6 likes and
        // the active icon.
        switch (oprResult.getStatus()) {
            case 0:
                ToastUtil.toast(getContext(), R.string.faved_error);
                break;
            case 1:
            case 2:
                if (oprType == OprType.DELETE) {
                    item.setLikedByDefaultUser(false);
                    item.setLike(item.getLike() - 1);
                } else if (oprType == OprType.ADD) {
                    item.setLikedByDefaultUser(true);
                    item.setLike(item.getLike() + 1);
                }
                updateLikeState();
                break;
        }
    }

    /**
     * Only NetworkException is handled. A ServerException cause with ERR_GET_SESSION sends the user
     * to log in; other causes and codes show a toast. Other exception types are ignored.
     */
    public void handleLikeOprFailed(SpiceException spiceException) {
        if (spiceException instanceof NetworkException) {
            Throwable cause = spiceException.getCause();
            if (cause instanceof ServerException && "ERR_GET_SESSION".equals(((ServerException) cause).getRetCode())) {
                openLoginPage();
            } else {
                ToastUtil.toast(getContext(), R.string.handle_like_error);
            }
        }
    }

    public void checkLikeState() {
        likeStateBrain.checkLikeState(1, item.getNid());
    }

    /**
     * Overwrites only the liked flag with the server's answer and keeps the like count as it was.
     */
    public void handleCheckLikeSuccess(boolean isLiked) {
        item.setLikedByDefaultUser(isLiked);
        updateLikeState();
    }

    private void share() {
        Context context = getContext();
        // Sharing needs an Activity context. Any other context, or none, makes the tap do nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        ShareUtils.shareAuction((Activity) context, mItemShareView, member, shareSource, item);
    }

}

/*
 * Shows a member's profile header (avatar, nickname, summary and follower count) and lets the
 * viewer follow or unfollow them. config must supply the SpiceManager before fillData or any
 * follow action, because every request runs through it. fillData stores the member, binds the
 * views and, for a logged-in viewer, asks the server whether they already follow. A follow click
 * opens a login dialog when no user id is stored, and otherwise sends an add or cancel request
 * whose success flips the following flag, redraws the control and posts an EventBus event. A local
 * login-change broadcast re-runs the follow check until destroyView unregisters it.
 */
package com.telnenor.bluestone.view.fashionista;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.image.TaoImageLoader;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.network.follow.FollowAddRequest;
import com.telnenor.bluestone.network.follow.FollowCancelRequest;
import com.telnenor.bluestone.network.follow.FollowCheckRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.ui.FashionistaFansListActivity;
import com.telnenor.bluestone.ui.LoginActivity;
import com.telnenor.bluestone.utils.HtmlWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.telnenor.bluestone.utils.UTUtil;
import com.telnenor.bluestone.view.FollowStateView;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人头部信息
 */
public class FashionistaHeaderView extends RelativeLayout {

    private static final String TAG = FashionistaHeaderView.class.getSimpleName();
    private TextView followerCountView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView summaryView;
    private FollowStateView followStateView;
    private TextView infoAnchorView;

    /**
     * Whether the viewer follows the shown member. Starts false and is set by the server check, by
     * a successful add or cancel, or by setFollowing, and each change is followed by a redraw of
     * the follow control.
     */
    private boolean following = false;
    /**
     * Null until fillData receives a member; the click handlers and the follow check return early
     * while it is null.
     */
    private Member member;
    /**
     * Supplied through config; the add, cancel and check requests all run on it.
     */
    private SpiceManager spiceManager;
    /**
     * The pinned bar outside this view whose visibility handlerFixedBarVisible switches; also set
     * through config.
     */
    private TextView fixedBarView;

    /**
     * Created on the thread that constructs the view, so receiver work posted to it runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that destroyView can unregister the same instance.
     */
    private BroadcastReceiver loginStateReceiver;

    public FashionistaHeaderView(Context context) {
        super(context);
        initView();
    }

    public FashionistaHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FashionistaHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's views children of this header, so
        // the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_fashionista_header, this, true);
        followerCountView = (TextView) findViewById(R.id.fashion_header_follower_count);
        avatarView = (ImageView) findViewById(R.id.avatarImageView);
        nicknameView = (TextView) findViewById(R.id.nicknameTextView);
        summaryView = (TextView) findViewById(R.id.summaryTextView);
        followStateView = (FollowStateView) findViewById(R.id.fashion_header_follow_state_view);
        infoAnchorView = (TextView) findViewById(R.id.fashionista_header_info_anchor);

        followerCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFansList();
            }
        });
        followStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (member == null) {
                    return;
                }
                // The tracking call records the intended action before the login check, so clicks
                // by logged-out viewers are counted too: DELETE when already following, ADD
                // otherwise.
                OprType type = following ? OprType.DELETE : OprType.ADD;
                UTUtil.followClicked(member.getTaobaoNumId(), type);

                if (!isLoggedIn()) {
                    showLoginDialog();
                } else {
                    toggleFollow();
                }
            }
        });

        // The receiver stays registered from construction until destroyView runs.
        registerLoginReceiver();
    }

    public void destroyView() {
        unregisterLoginReceiver();
    }

    private void openFansList() {
        if (member != null) {
            // Opens the fans list for this member's id and nickname; clicks before fillData do
            // nothing.
            FashionistaFansListActivity.startActivity(getContext(), member.getTaobaoNumId(), member.getTaobaoNickName());
        }
    }

    private boolean isLoggedIn() {
        // A viewer counts as logged in when the stored current user id is neither null nor empty.
        return !TextUtils.isEmpty(BeanContext.get(PreferenceHelper.class).getCurrentUserId());
    }

    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您必须登录才能关注达人");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void toggleFollow() {
        // The current flag picks the request: a click while following sends a cancel, and any
        // other click sends an add.
        if (following) {
            unfollow();
        } else {
            follow();
        }
    }

    private void follow() {
        FollowAddRequest request = new FollowAddRequest(member.getTaobaoNumId());
        // Zero retries, so a failed add reports failure at once instead of being sent again; the
        // cancel request below uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 2500L, 1f));
        getSpiceManager().execute(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                onFollowError(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean result) {
                onFollowResult(result);
            }
        });
    }

    private void unfollow() {
        FollowCancelRequest request = new FollowCancelRequest(member.getTaobaoNumId());
        request.setRetryPolicy(new DefaultRetryPolicy(0, 2500L, 1f));
        getSpiceManager().execute(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                onFollowError(e);
            }

            @Override
            public void onRequestSuccess(Boolean result) {
                onFollowResult(result);
            }
        });
    }

    private void onFollowResult(Boolean isSuccess) {
        // The request reports only success or failure, so on success the new state comes from
        // flipping the local flag; the posted event carries that new state to subscribers.
        if (isSuccess) {
            following = !following;
            refreshFollowState();
            BeanContext.get(EventBus.class).post(new FollowOperationSuccessEvent(member.getTaobaoNumId(), following));
        } else {
            ToastUtil.toast(getContext(), R.string.toast_network_operation_failed);
        }
    }

    private void onFollowError(SpiceException e) {
        // Three outcomes: a NetworkException whose cause is a ServerException with ret code
        // ERR_GET_SESSION reopens the login dialog, any other NetworkException shows the
        // operation-failed toast, and every other failure shows the bad-network toast.
        if (e instanceof NetworkException) {
            Throwable cause = e.getCause();

            if (cause instanceof ServerException && "ERR_GET_SESSION".equals(((ServerException) cause).getRetCode())) {
                showLoginDialog();
            } else {
                ToastUtil.toast(getContext(), R.string.toast_network_operation_failed);
            }
        } else {
            ToastUtil.toast(getContext(), R.string.network_bad);
        }
    }

    private void refreshFollowState() {
        updateFollowView();
    }

    private void updateFollowView() {
        if (following) {
            followStateView.toFollowed();
        } else {
            followStateView.toUnFollow();
        }
    }

    private void checkFollowState() {
        if (member == null) {
            return;
        }
        // The check request takes a list, so the single member id is wrapped in one, and its
        // Boolean result says whether that member is followed.
        List<Long> memberIds = new ArrayList<>();
        memberIds.add(member.getTaobaoNumId());

        FollowCheckRequest request = new FollowCheckRequest(memberIds);
        // No retries; on failure the control falls back to the not-following state.
        request.setRetryCount(0);
        getSpiceManager().execute(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                following = false;
                refreshFollowState();
            }

            @Override
            public void onRequestSuccess(Boolean result) {
                following = result;
                refreshFollowState();
            }
        });
    }

    /**
     * Returns whatever config stored, which is null before config runs.
     */
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * 初始化操作
     *
     * @param spiceManager 网络管理
     * @param fixedBarView 固定头部view，用于控制吸顶头部
     */
    public void config(SpiceManager spiceManager, TextView fixedBarView) {
        this.spiceManager = spiceManager;
        this.fixedBarView = fixedBarView;
    }

    /**
     * 填充数据接口
     */
    public void fillData(Member member) {
        // A null member is ignored and the previous binding stays on screen.
        if (null != member) {
            this.member = member;
            bindMember(member);
            // Logged-out viewers skip the network check, and the control just shows the current
            // flag, which is false unless setFollowing changed it.
            if (isLoggedIn()) {
                checkFollowState();
            } else {
                updateFollowView();
            }
        }
    }

    /**
     * 外部调用，设置follow状态
     */
    public void setFollowing(boolean following) {
        this.following = following;
        refreshFollowState();
    }

    private void bindMember(Member member) {
        if (member != null) {
            String memberUrl = member.getAvatar();

            // An empty or null avatar URL loads the bundled default icon directly; otherwise the
            // same icon is the placeholder while loading and the fallback on error.
            if (TextUtils.isEmpty(memberUrl)) {
                TaoImageLoader.load(R.drawable.default_icon)
                        .noFade().into(avatarView);
            } else {
                TaoImageLoader.load(memberUrl).placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .noFade()
                        .into(avatarView);
            }

            nicknameView.setText(member.getTaobaoNickName());

            // A null or empty summary shows the default introduction text; any other summary is
            // rendered as HTML.
            if (member.getSummary() == null || member.getSummary().equals("")) {
                summaryView.setText(getContext().getString(R.string.fashion_introduction));
            } else {
                summaryView.setText(HtmlWrapper.fromHtml(member.getSummary()));
            }

            int fansNum = member.getFollowerNum();
            // The digit count of the number is used as the span end: 1234 gives 4, so the first
            // four characters are enlarged, which relies on the format string putting the number
            // first.
            int numEnd = String.valueOf(fansNum).length();

            String text = String.format(getContext().getString(R.string.fashion_followers), fansNum);
            SpannableString info = new SpannableString(text);
            // A size of 20 with dip set to true draws the number at 20 density-independent pixels,
            // while the rest of the text keeps the view's size.
            info.setSpan(new AbsoluteSizeSpan(20, true), 0, numEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            followerCountView.setText(info);
        }
    }

    /**
     * 是否显示固定bar
     */
    public boolean shouldShowFixedBar() {
        // The anchor's top within the header plus the header's top within its parent gives the
        // anchor's position in the parent. A header at -300 with the anchor at 250 gives -50, so
        // the bar should show; it also shows at exactly 0.
        final int offset = infoAnchorView.getTop() + getTop();
        return offset <= 0;
    }

    /**
     * 控制固定bar的显示隐藏
     */
    public void handlerFixedBarVisible(boolean visible) {

        // isShown is also false when an ancestor is hidden, so these checks compare against what
        // is actually on screen and touch the bar only when it differs from the request.
        if (visible && !fixedBarView.isShown()) {
            fixedBarView.setVisibility(VISIBLE);
        }

        if (!visible && fixedBarView.isShown()) {
            fixedBarView.setVisibility(GONE);
        }
    }

    private void registerLoginReceiver() {
        loginStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The same string serves as the action and the extra key, and only intents whose
                // boolean extra is true trigger a recheck.
                final boolean changed = intent.getBooleanExtra("action_login_state_change", false);

                if (changed) {
                    // Posting moves the recheck onto the handler's thread, the one that created
                    // this view.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkFollowState();
                        }
                    });
                }
            }
        };

        BeanContext.get(LocalBroadcastManager.class).registerReceiver(loginStateReceiver,
                new IntentFilter("action_login_state_change"));
    }

    private void unregisterLoginReceiver() {
        BeanContext.get(LocalBroadcastManager.class).unregisterReceiver(loginStateReceiver);
    }
}

/*
 * Shows a share menu in a full-screen popup over the activity. The constructor inflates the layout
 * and sets up the popup. fillView drops some platforms from the given list and binds up to eight
 * of the rest to fixed item slots, and show or makeView displays the popup and slides the menu in.
 * Tapping an item dismisses the popup and passes that item's ShareAppInfo to the inherited
 * mShareListener; releasing a touch above the menu also dismisses it. The popup, content view and
 * animation are created once per instance and reused for every fill and show.
 */
package com.telnenor.bluestone.view.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ut.share.SharePlatform;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.view.AbstractShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.telnenor.bluestone.R;

public class DefaultShareView extends AbstractShareView {
    private PopupWindow popupWindow;
    private Activity activity;
    private View anchorView;
    private TextView titleView;
    private View contentView;
    private View menuView;
    private ShareMenuViewGroup menuGroup;
    private Animation showAnimation;

    /**
     * Maps each platform to the icon drawn above its item text. fillView unboxes the looked-up
     * value to int, so every platform left after removeExcludedApps needs an entry here.
     */
    private static final Map<SharePlatform, Integer> shareIcons = new HashMap<SharePlatform, Integer>();

    static {
        shareIcons.put(SharePlatform.Weixin, R.drawable.share_weixin);
        shareIcons.put(SharePlatform.WeixinPengyouquan, R.drawable.share_pengyouquan);
        shareIcons.put(SharePlatform.SinaWeibo, R.drawable.share_weibo);
        shareIcons.put(SharePlatform.SMS, R.drawable.share_sms);
        shareIcons.put(SharePlatform.Copy, R.drawable.share_copy);
    }

    /**
     * initViews must run before bindTouchListener, because the listener is attached to the
     * contentView that initViews inflates. The anchor is kept for makeView.
     */
    public DefaultShareView(Activity activity, View anchorView) {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
        initViews();
        bindTouchListener();
    }

    private void initViews() {
        // The animation is loaded once, with its duration forced to 200 ms, and replayed on the
        // menu on every show.
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        showAnimation.setDuration(200);

        // Inflated with no parent because the popup window, not the activity layout, holds this
        // view.
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_share, null);
        menuView = contentView.findViewById(R.id.share_menu);
        menuGroup = (ShareMenuViewGroup) contentView.findViewById(R.id.share_menu_group);
        titleView = (TextView) contentView.findViewById(R.id.share_title);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(contentView);
        // The popup covers the whole window so the area above the menu can receive the dismissing
        // tap; the ColorDrawable is drawn behind the content there.
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key input while it is shown.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    private void bindTouchListener() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // menuView's top splits the popup: releasing a touch above it closes the popup,
                // releasing inside the menu does not. Example: with the menu top at 900, lifting
                // the finger at y 400 dismisses and lifting at y 1000 leaves the popup open.
                int heightMenu = menuView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < heightMenu) {
                        popupWindow.dismiss();
                    }
                }
                // Returns true for every event, so the whole touch sequence, including the
                // ACTION_UP, keeps coming to this listener.
                return true;
            }
        });
    }

    /**
     * Removes entries from the caller's own list, so the list passed to fillView is changed.
     * Matches are collected first and removed after the loop, because removing inside the for-each
     * loop would make its iterator throw ConcurrentModificationException.
     */
    private void removeExcludedApps(List<ShareAppInfo> appInfos) {
        List<ShareAppInfo> removes = new ArrayList<ShareAppInfo>();
        for (ShareAppInfo shareAppInfo : appInfos) {
            if (shareAppInfo.getPlatform() == SharePlatform.LaiwangActivity || shareAppInfo.getPlatform() == SharePlatform.LaiwangChat
                    || shareAppInfo.getPlatform() == SharePlatform.LaiwangShare
                    || shareAppInfo.getPlatform() == SharePlatform.Wangxin
                    || shareAppInfo.getPlatform() == SharePlatform.QZone
                    || shareAppInfo.getPlatform() == SharePlatform.TencentWeibo) {
                removes.add(shareAppInfo);
            }
        }

        for (ShareAppInfo shareAppInfo : removes) {
            appInfos.remove(shareAppInfo);
        }
    }

    /**
     * The title is replaced only when it is non-empty; otherwise the earlier or layout text stays.
     */
    public void fillView(String title, List<ShareAppInfo> shareAppInfos) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }

        removeExcludedApps(shareAppInfos);

        // Slot 1 is filled unconditionally, so at least one app must remain after filtering. Each
        // slot gets the platform icon above its text, the app name, and the ShareAppInfo as a tag
        // that itemClickListener reads back.
        TextView item = (TextView) contentView.findViewById(R.id.share_item_1);
        item.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(0).getPlatform()), 0, 0);
        item.setText(shareAppInfos.get(0).getAppName());
        item.setTag(shareAppInfos.get(0));
        item.setOnClickListener(itemClickListener);

        // Slots 2 to 8 are filled only while the list is long enough, and unused slots keep
        // whatever they showed before. Example: six remaining apps fill slots 1 to 6, row 2 stays
        // visible, and slots 7 and 8 are left untouched.
        if (shareAppInfos.size() >= 2) {
            item = (TextView) contentView.findViewById(R.id.share_item_2);
            item.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(1).getPlatform()), 0, 0);
            item.setText(shareAppInfos.get(1).getAppName());
            item.setTag(shareAppInfos.get(1));
            item.setOnClickListener(itemClickListener);
        }

        if (shareAppInfos.size() >= 3) {
            TextView itemView = (TextView) contentView.findViewById(R.id.share_item_3);
            itemView.setText(shareAppInfos.get(2).getAppName());
            itemView.setTag(shareAppInfos.get(2));
            itemView.setOnClickListener(itemClickListener);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(2).getPlatform()), 0, 0);
        }

        if (shareAppInfos.size() >= 4) {
            TextView itemView = (TextView) contentView.findViewById(R.id.share_item_4);
            itemView.setText(shareAppInfos.get(3).getAppName());
            itemView.setTag(shareAppInfos.get(3));
            itemView.setOnClickListener(itemClickListener);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(3).getPlatform()), 0, 0);
        }

        if (shareAppInfos.size() >= 5) {
            TextView xLayout = (TextView) contentView.findViewById(R.id.share_item_5);
            xLayout.setText(shareAppInfos.get(4).getAppName());
            xLayout.setTag(shareAppInfos.get(4));
            xLayout.setOnClickListener(itemClickListener);
            xLayout.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(4).getPlatform()), 0, 0);
        }

        if (shareAppInfos.size() >= 6) {
            TextView xLayout = (TextView) contentView.findViewById(R.id.share_item_6);
            xLayout.setText(shareAppInfos.get(5).getAppName());
            xLayout.setTag(shareAppInfos.get(5));
            xLayout.setOnClickListener(itemClickListener);
            xLayout.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(5).getPlatform()), 0, 0);
        }

        if (shareAppInfos.size() >= 7) {
            TextView xLayout = (TextView) contentView.findViewById(R.id.share_item_7);
            xLayout.setText(shareAppInfos.get(6).getAppName());
            xLayout.setTag(shareAppInfos.get(6));
            xLayout.setOnClickListener(itemClickListener);
            xLayout.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(6).getPlatform()), 0, 0);
        }

        // Apps past the eighth are never shown, because there are only eight slots.
        if (shareAppInfos.size() >= 8) {
            TextView xLayout = (TextView) contentView.findViewById(R.id.share_item_8);
            xLayout.setText(shareAppInfos.get(7).getAppName());
            xLayout.setTag(shareAppInfos.get(7));
            xLayout.setOnClickListener(itemClickListener);
            xLayout.setCompoundDrawablesWithIntrinsicBounds(0, shareIcons.get(shareAppInfos.get(7).getPlatform()), 0, 0);
        }

        // With four apps or fewer, the second row is hidden and the menu group is told to skip its
        // middle divider. Example: three apps fill slots 1 to 3 and hide row 2.
        if (shareAppInfos.size() <= 4) {
            View xLayout = contentView.findViewById(R.id.share_row_2);
            xLayout.setVisibility(View.GONE);
            menuGroup.setSingleLine(true);
        }
    }

    /**
     * Declared after the constructor, but as a field initializer it is assigned before the
     * constructor body runs, so it is set by the time fillView attaches it. It dismisses first,
     * then passes the tagged ShareAppInfo to mShareListener if one is set; a view with no
     * ShareAppInfo tag only closes the popup.
     */
    private android.view.View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            Object appInfoObject = v.getTag();
            if (appInfoObject != null && appInfoObject instanceof ShareAppInfo) {
                ShareAppInfo appInfo = (ShareAppInfo) appInfoObject;
                if (mShareListener != null) {
                    mShareListener.onShare(appInfo);
                }
            }
        }
    };



    /**
     * Uses the activity's decor view as the parent, so no anchor is needed.
     */
    public void show() {
        View parent = activity.getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();
        menuView.startAnimation(showAnimation);
    }

    /**
     * Does nothing when the anchor is null or not attached to a window, because showAtLocation
     * needs the anchor's window token; the caller gets no error in that case.
     */
    public void show(View anchor) {
        if (anchor != null && anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
            menuView.startAnimation(showAnimation);
        }
    }

    /**
     * Entry point from AbstractShareView. It binds the list and then shows the popup at the anchor
     * given to the constructor, so nothing appears if that anchor is not attached.
     */
    @Override
    public void makeView(String title, List<ShareAppInfo> shareAppInfos) {
        fillView(title, shareAppInfos);
        show(anchorView);
    }

}

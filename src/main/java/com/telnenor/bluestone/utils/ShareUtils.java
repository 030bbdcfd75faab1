/*
 * Offers sharing of an auction item, an album and a style. Each share method builds a link with
 * buildShareUrl and fills one ShareData with that link and a screenshot of the activity. It then
 * hands the ShareData to a ShareProcessor and shows a DefaultShareView listing the processor's
 * apps. When the user picks an app, the listener adjusts the ShareData for Weixin,
 * WeixinPengyouquan or SinaWeibo and then calls processor.share. SinaWeibo text comes from the
 * build*ShareText helpers, which end with appendShareSuffix.
 */
package com.telnenor.bluestone.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.view.share.DefaultShareView;
import com.ut.share.SharePlatform;
import com.ut.share.component.ShareProcessor;
import com.ut.share.data.ShareAppInfo;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;
import com.ut.share.view.ShareView;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Each call builds its own ShareData and ShareProcessor. Per-platform changes to shareData
     * happen in onShare, after the user picks a platform, and before processor.share(shareAppInfo)
     * runs for that choice.
     */
    public static void shareAuction(Activity context, View rootView, final Member member, final String description,
                                    final Item item) {
        //生成要分享的内容并构造朋友分享内容模型
        String url = buildShareUrl(item.getNid(), ObjType.AUCTION);

        // The first content argument is "AuctionDetail" in all three share methods; only the
        // second argument changes with the content type.
        final String MAILTS = "AuctionDetail";
        final String MAILT = "分享宝贝到";
        final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

        final ShareData shareData = new ShareData();
        String title = item.getTitle();
        // The screenshot is taken here, while the share view is being set up, not when an app is
        // picked.
        shareData.setShareContent(MAILTS,
                MAILT,
                null,
                PicUtil.takeScreenShot(context),
                null,
                url, null);

        // The listener below edits this same shareData instance that is passed to the processor
        // constructor.
        final ShareProcessor processor = new ShareProcessor(context, shareData);
        processor.setWeixinAppId(WEIXIN_APP_ID);
        ShareView shareView = new DefaultShareView(context, rootView);
        shareView.setShareListener(new ShareListener() {
            @Override
            public void onShare(ShareAppInfo shareAppInfo) {
                SharePlatform platform = shareAppInfo.getPlatform();
                // Platforms without a case keep the content from setShareContent. Nothing here
                // resets text set by an earlier pick from the same view, so that text is still in
                // shareData.
                switch (platform) {
                    case Weixin:
                        shareData.putPlatformValue(SharePlatform.Weixin, "k_title", "我发现一款不错的宝贝，好喜欢！ " +
                                "分享自 @示例应用 安卓客户端"
                        );
                        // For Weixin the title becomes the text and the fixed phrase goes under
                        // k_title; WeixinPengyouquan instead puts the title under k_title.
                        shareData.setText(title);
                        break;
                    case WeixinPengyouquan:
                        shareData.putPlatformValue(SharePlatform.WeixinPengyouquan, "k_title", title);

                        break;
                    case SinaWeibo:
                        // Only SinaWeibo gets the composed text, which adds the member's nickname
                        // and the description when both are present.
                        shareData.setText(buildAuctionShareText(member, description, item));
                        break;
                }
                // Runs for every platform, after any case above has updated shareData.
                processor.share(shareAppInfo);
            }
        });
        // The selectable apps come from the processor, so the view lists only what getShareAppList
        // reports.
        shareView.makeView(MAILT, processor.getShareAppList());
    }

    /**
     * Same flow as shareAuction, with the album id for the link, the album name as title and
     * buildAlbumShareText for SinaWeibo.
     */
    public static void shareAlbum(Activity context, View rootView, final Collect collect) {
        //生成要分享的内容并构造朋友分享内容模型
        String url = buildShareUrl(collect.getCollectId(), ObjType.ALBUM);

        final String MAILTS = "AuctionDetail";
        final String MAILT = "分享专辑到";
        final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

        final ShareData shareData = new ShareData();
        String title = collect.getCollectName();
        shareData.setShareContent(MAILTS,
                MAILT,
                null,
                PicUtil.takeScreenShot(context),
                null,
                url, null);

        final ShareProcessor processor = new ShareProcessor(context, shareData);
        processor.setWeixinAppId(WEIXIN_APP_ID);
        ShareView shareView = new DefaultShareView(context, rootView);
        shareView.setShareListener(new ShareListener() {
            @Override
            public void onShare(ShareAppInfo shareAppInfo) {
                SharePlatform platform = shareAppInfo.getPlatform();
                switch (platform) {
                    case Weixin:
                        shareData.putPlatformValue(SharePlatform.Weixin, "k_title", "我发现一款不错的宝贝，好喜欢！ " +
                                "分享自 @示例应用 安卓客户端"
                        );
                        shareData.setText(title);
                        break;
                    case WeixinPengyouquan:
                        shareData.putPlatformValue(SharePlatform.WeixinPengyouquan, "k_title", title);

                        break;
                    case SinaWeibo:
                        shareData.setText(buildAlbumShareText(collect));
                        break;
                }
                processor.share(shareAppInfo);
            }
        });
        shareView.makeView(MAILT, processor.getShareAppList());
    }

    /**
     * Same flow for a style: the style id builds the link, and the description serves as the title
     * and, through buildStyleShareText, as the SinaWeibo text.
     */
    public static void shareStyle(Activity context, View rootView, final Match match) {
        //生成要分享的内容并构造朋友分享内容模型
        String url = buildShareUrl(match.getStyleId(), ObjType.STYLE);

        final String MAILTS = "AuctionDetail";
        final String MAILT = "分享搭配到";
        final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

        final ShareData shareData = new ShareData();
        String title = match.getDescription();
        shareData.setShareContent(MAILTS,
                MAILT,
                null,
                PicUtil.takeScreenShot(context),
                null,
                url, null);

        final ShareProcessor processor = new ShareProcessor(context, shareData);
        processor.setWeixinAppId(WEIXIN_APP_ID);
        ShareView shareView = new DefaultShareView(context, rootView);
        shareView.setShareListener(new ShareListener() {
            @Override
            public void onShare(ShareAppInfo shareAppInfo) {
                SharePlatform platform = shareAppInfo.getPlatform();
                switch (platform) {
                    case Weixin:
                        shareData.putPlatformValue(SharePlatform.Weixin, "k_title", "我发现一款不错的宝贝，好喜欢！ " +
                                "分享自 @示例应用 安卓客户端"
                        );
                        shareData.setText(title);
                        break;
                    case WeixinPengyouquan:
                        shareData.putPlatformValue(SharePlatform.WeixinPengyouquan, "k_title", title);

                        break;
                    case SinaWeibo:
                        shareData.setText(buildStyleShareText(match));
                        break;
                }
                processor.share(shareAppInfo);
            }
        });
        shareView.makeView(MAILT, processor.getShareAppList());
    }

    private static String buildAuctionShareText(Member member, String description, Item item) {
        StringBuilder sb = new StringBuilder("【");
        sb.append(item.getTitle());
        sb.append("】");
        // Nickname and description are added together or not at all. A null member, or an empty or
        // null description, leaves only the bracketed title and the suffix.
        if (member != null && !TextUtils.isEmpty(description)) {
            sb.append(member.getTaobaoNickName());
            sb.append("：");
            sb.append(description);
        }
        sb.append("（分享自@示例应用 安卓客户端）");

        appendShareSuffix(sb);
        return sb.toString();
    }

    private static String buildAlbumShareText(Collect collect) {
        StringBuilder sb = new StringBuilder("【");
        sb.append(collect.getCollectName());
        sb.append("】");
        // Appended as is; StringBuilder writes a null description as the four letters null.
        sb.append(collect.getCollectDescription());

        sb.append("（分享自@示例应用 安卓客户端）");
        appendShareSuffix(sb);
        return sb.toString();
    }

    private static String buildStyleShareText(Match match) {
        StringBuilder sb = new StringBuilder();
        // Without a member the text starts directly with the description.
        if (match.getMember() != null) {
            sb.append(match.getMember().getTaobaoNickName());
            sb.append("：");
        }

        sb.append(match.getDescription());
        sb.append("（分享自@示例应用 安卓客户端）");

        appendShareSuffix(sb);
        return sb.toString();
    }

    // Over-long text has its middle part replaced by an ellipsis
    private static void appendShareSuffix(StringBuilder sb) {
        final int LIMIT_COUNT = 100;
        if (sb.length() > LIMIT_COUNT) {
            // Example: 130 characters give from = 65 - 15 = 50 and to = 50 + 30 = 80. Replacing
            // those 30 characters with three dots leaves 103 characters. Any text over the limit
            // ends up 103 characters long.
            int from = sb.length() / 2 - (sb.length() - LIMIT_COUNT) / 2;
            int to = from + sb.length() - LIMIT_COUNT;
            sb.replace(from, to, "...");
        }
    }

    /**
     * The id goes into the query in decimal: id 42 with AUCTION gives the auction detail.html path
     * with id=42 followed by source=share.
     */
    public static String buildShareUrl(long id, ObjType type) {
        String url = "";
        // the build flavour is fixed to "release"
        switch ("release") {
            case "prepare":
                switch (type) {
                    case ALBUM:
                        url = "http://m.shop.example" +
                                "/collect/detail.html?&id=" + id + "&host=m.store.example&source=share";
                        break;
                    case AUCTION:
                        url = "http://m.shop.example" +
                                "/auction/detail.html?&id=" + id + "&host=m.store.example&source=share";
                        break;
                    case STYLE:
                        url = "http://m.shop.example" +
                                "/style/detail.html?&id=" + id + "&host=m.store.example&source=share";
                        break;
                }
                break;
            // These values, like any value that matches no case, give the direct link, which lacks
            // the host parameter the prepare branch adds.
            case "release":
            case "online":
                url = buildDirectShareUrl(id, type);
                break;
            default:
                url = buildDirectShareUrl(id, type);
                break;
        }

        return url;
    }

    private static String buildDirectShareUrl(long id, ObjType type) {
        String url = "";
        // An ObjType without a case here leaves url empty.
        switch (type) {
            case ALBUM:
                url = "http://m.shop.example" +
                        "/collect/detail.html?&id=" + id + "&source=share";
                break;
            case AUCTION:
                url = "http://m.shop.example" +
                        "/auction/detail.html?&id=" + id + "&source=share";
                break;
            case STYLE:
                url = "http://m.shop.example" +
                        "/style/detail.html?&id=" + id + "&source=share";
                break;
        }
        return url;
    }

}

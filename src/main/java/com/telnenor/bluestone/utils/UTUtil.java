/*
 * Reports analytics events through the TBS statistics API. Push events go through TBS.Ext with a
 * Properties set holding the current user id and the device UTDID. Click events go through
 * TBS.Adv.ctrlClicked as a Button control name plus "Key=value" argument strings built from the
 * constants declared here. beginViewPushMsg and endViewPushMsg share one event name, so the two
 * calls bracket a single push view.
 */
package com.telnenor.bluestone.utils;

import android.content.Context;

import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Card;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.ta.utdid2.device.UTDevice;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class UTUtil {
    /**
     * TAOBAO_NUM_ID_ARGUMENT and UTDID_ARGUMENT are the two keys of every property set built by
     * buildCommonProperties.
     */
    public static final String TAOBAO_NUM_ID_ARGUMENT = "TaobaoNumId";
    public static final String UTDID_ARGUMENT = "UTDID";
    /**
     * Event names passed to TBS.Ext by the push methods below.
     */
    public static final String PUSH_ARRIVE = "AitaobaoPushArrive";
    public static final String PUSH_DISPLAY = "AitaobaoPushDisplay";
    public static final String PUSH_VIEW = "AitaobaoPushView";
    public static final String PERSONAL_PAGE_NAME = "Personal";
    public static final String DISCOVERY_PAGE_NAME = "Discovery";
    public static final String FAVORITE_PAGE_NAME = "Favorite";
    public static final String SQUARE_PAGE_NAME = "Square";
    public static final String SALE_PAGE_NAME = "Sale";
    public static final String EVERYDAY_TOP_PAGE_NAME = "EverydayTop";
    public static final String SEARCH_RESULT_PAGE_NAME = "SearchResult";
    public static final String SEARCH_CATEGORY_PAGE_NAME = "SearchCategory";
    public static final String AUCTION_DETAIL_PAGE_NAME = "AuctionDetail";
    public static final String STYLE_DETAIL_PAGE_NAME = "StyleDetail";
    public static final String ALBUM_DETAIL_PAGE_NAME = "AlbumDetail";
    public static final String FASHIONISTA_DETAIL_PAGE_NAME = "FashionistaDetail";

    /**
     * Keys written before the value in click argument strings, as in AuctionId=42.
     */
    public static final String AUCTION_ID_ARGUMENT = "AuctionId";
    public static final String STYLE_ID_ARGUMENT = "StyleId";
    public static final String ALBUM_ID_ARGUMENT = "AlbumId";
    public static final String OPERATION_TYPE_ARGUMENT = "OperationType";
    public static final String OBJ_TYPE_ARGUMENT = "ObjType";
    public static final String OBJ_ID_ARGUMENT = "ObjId";
    public static final String CARD_ID_ARGUMENT = "CardId";
    public static final String CARD_NAME_ARGUMENT = "CardName";
    public static final String SEARCH_KEY_WORD_ARGUMENT = "KeyWord";

    public static final String FEED_STAY_DURATION = "FeedStayDuration";
    /**
     * Control names that tell which link or button a click event refers to.
     */
    public static final String BANNER_CLICK_CONTROL_NAME = "BannerClick";
    public static final String AUCTION_DETAIL_CONTROL_NAME = "LinkAuctionDetail";
    public static final String STYLE_DETAIL_CONTROL_NAME = "LinkStyleDetail";
    public static final String ALBUM_DETAIL_CONTROL_NAME = "LinkAlbumDetail";
    public static final String FASHIONISTA_DETAIL_CONTROL_NAME = "LinkFashionistaDetail";
    public static final String BUY_DETAIL_CONTROL_NAME = "LinkBuyDetail";
    public static final String MAMA_MOHE_CONTROL_NAME = "LinkMamaMohe";

    public static final String FAVOR_CONTROL_NAME = "Favor";
    public static final String FOLLOW_CONTROL_NAME = "Follow";
    public static final String SEARCH = "Search";
    public static final String SUBSCRIBE_CONTROL_NAME = "Subscribe";

    public static final void pushArrive() {
        TBS.Ext.commitEvent(PUSH_ARRIVE, buildCommonProperties());
    }

    public static final void pushDisplay() {
        TBS.Ext.commitEvent(PUSH_DISPLAY, buildCommonProperties());
    }

    /**
     * Pair each call with endViewPushMsg. Each call builds its own properties, so each event
     * carries the user id at the moment it is sent.
     */
    public static final void beginViewPushMsg() {
        TBS.Ext.commitEventBegin(PUSH_VIEW, buildCommonProperties());
    }

    public static final void endViewPushMsg() {
        TBS.Ext.commitEventEnd(PUSH_VIEW, buildCommonProperties());
    }

    private static Properties buildCommonProperties() {
        // Fetches the preference helper and the Context from BeanContext on each call, so both
        // must be registered there before any push event is sent. Properties is a Hashtable, so a
        // null user id or UTDID makes put throw NullPointerException.
        Properties properties = new Properties();
        properties.put(TAOBAO_NUM_ID_ARGUMENT, BeanContext.get(PreferenceHelper
                .class).getCurrentUserId());
        properties.put(UTDID_ARGUMENT, UTDevice.getUtdid(BeanContext.get(Context.class)));
        return properties;
    }

    /**
     * Sends nothing itself; it returns the card id and name for a caller to attach to an event,
     * and put has the same null restriction.
     */
    public static Properties discoveryTrackProperties(Card card) {
        Properties properties = new Properties();
        properties.put(CARD_ID_ARGUMENT, card.getCardId());
        properties.put(CARD_NAME_ARGUMENT, card.getName());
        return properties;
    }

    public static final void bannerClicked() {
        TBS.Adv.ctrlClicked(CT.Button, BANNER_CLICK_CONTROL_NAME);
    }

    /**
     * String.format builds the single argument: auctionId 42 gives AuctionId=42.
     */
    public static final void auctionDetailClicked(long auctionId) {
        TBS.Adv.ctrlClicked(CT.Button, AUCTION_DETAIL_CONTROL_NAME,
                String.format("%s=%d", AUCTION_ID_ARGUMENT, auctionId));
    }

    public static final void styleDetailClicked(long styleId) {
        TBS.Adv.ctrlClicked(CT.Button, STYLE_DETAIL_CONTROL_NAME,
                String.format("%s=%d", STYLE_ID_ARGUMENT, styleId));
    }

    public static final void albumDetailClicked(long albumId) {
        TBS.Adv.ctrlClicked(CT.Button, ALBUM_DETAIL_CONTROL_NAME,
                String.format("%s=%d", ALBUM_ID_ARGUMENT, albumId));
    }

    /**
     * The member's id is sent under the same TaobaoNumId key the common properties use.
     */
    public static final void fashionistaDetailClicked(long taobaoNumId) {
        TBS.Adv.ctrlClicked(CT.Button, FASHIONISTA_DETAIL_CONTROL_NAME,
                String.format("%s=%d", TAOBAO_NUM_ID_ARGUMENT, taobaoNumId));
    }

    public static final void buyDetailClicked(long auctionId) {
        TBS.Adv.ctrlClicked(CT.Button, BUY_DETAIL_CONTROL_NAME,
                String.format("%s=%d", AUCTION_ID_ARGUMENT, auctionId));
    }

    /**
     * Sends three arguments, such as ObjId=7. %d requires getTypeValue and getOprType to return
     * integer types; otherwise format throws IllegalFormatConversionException.
     */
    public static final void favorClicked(long objId, ObjType objType, OprType oprType) {
        TBS.Adv.ctrlClicked(CT.Button, FAVOR_CONTROL_NAME,
                String.format("%s=%d", OBJ_ID_ARGUMENT, objId),
                String.format("%s=%d", OBJ_TYPE_ARGUMENT, objType.getTypeValue()),
                String.format("%s=%d", OPERATION_TYPE_ARGUMENT, oprType.getOprType())
        );
    }

    public static final void followClicked(long taobaoNumId, OprType oprType) {
        TBS.Adv.ctrlClicked(CT.Button, FOLLOW_CONTROL_NAME,
                String.format("%s=%d", TAOBAO_NUM_ID_ARGUMENT, taobaoNumId),
                String.format("%s=%d", OPERATION_TYPE_ARGUMENT, oprType.getOprType())
        );
    }

    /**
     * Uses %s, so the keyword is inserted unchanged and a null keyword becomes KeyWord=null.
     */
    public static final void searchClicked(String keyWord) {
        TBS.Adv.ctrlClicked(CT.Button, SEARCH,
                String.format("%s=%s", SEARCH_KEY_WORD_ARGUMENT, keyWord)
        );
    }

    /**
     * Sends the card id and the operation type as two arguments, in the same pattern as
     * followClicked.
     */
    public static final void subscribeCardClicked(long cardId, OprType oprType) {
        TBS.Adv.ctrlClicked(CT.Button, SUBSCRIBE_CONTROL_NAME,
                String.format("%s=%d", CARD_ID_ARGUMENT, cardId),
                String.format("%s=%d", OPERATION_TYPE_ARGUMENT, oprType.getOprType())
        );
    }
}

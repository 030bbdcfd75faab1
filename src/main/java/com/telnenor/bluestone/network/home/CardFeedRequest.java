/*
 * Fetches one page of a card's feeds over a session-bound synchronous call and stores that page in
 * the feed cache under the card id before returning the same list.
 */
package com.telnenor.bluestone.network.home;

import com.telnenor.bluestone.framework.cache.feed.FeedCache;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCardFeedRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoCardFeedResponse;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

public class CardFeedRequest extends AbsRequest<List<Feed>> {

    /**
     * Its page and card id are read back after the call to pick the cache operation.
     */
    private MtopAitaobaoCardFeedRequest mMtopAitaobaoCardFeedRequest = new MtopAitaobaoCardFeedRequest();

    public CardFeedRequest(long cardId, int page, int pageSize, int avatarSize) {
        mMtopAitaobaoCardFeedRequest.setCardId(cardId);
        mMtopAitaobaoCardFeedRequest.setPage(page);
        mMtopAitaobaoCardFeedRequest.setPageSize(pageSize);
        mMtopAitaobaoCardFeedRequest.setAvatarSize(avatarSize);
    }

    @Override
    public List<Feed> loadDataFromNetwork() throws Exception {
        MtopAitaobaoCardFeedResponse response = MtopApi.sendSyncCallWithSession(mMtopAitaobaoCardFeedRequest, MtopAitaobaoCardFeedResponse.class);
        // Every path leaves a non-null list: a missing response or data object throws a
        // NullPointerException that is swallowed, so caller and cache both get an empty list.
        List<Feed> feeds = null;
        try {
            feeds = response.getData().getResult();
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
        } catch (NullPointerException e) {
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
        } finally {
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
        }
        // first page replaces the cached head, later pages are appended
        if (mMtopAitaobaoCardFeedRequest.getPage() == 1) {
            // Page numbering therefore starts at 1: a request built with page 0 would append to
            // the tail rather than reset the head.
            FeedCache.insertHeadFeeds(feeds, mMtopAitaobaoCardFeedRequest.getCardId());
        } else {
            FeedCache.appendTailFeeds(feeds, mMtopAitaobaoCardFeedRequest.getCardId());
        }
        return feeds;
    }
}

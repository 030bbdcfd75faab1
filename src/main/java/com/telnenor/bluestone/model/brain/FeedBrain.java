/*
 * Holds the feed list of one card and offers its loads and like operations as lazy RxJava
 * Observables. Each Observable does its work only when subscribed, on the subscribing thread,
 * calling loadDataFromNetwork or the ActiveAndroid database directly. It reports through onNext,
 * onCompleted and onError, checking before each call that the subscriber is still subscribed, and
 * any exception thrown inside goes to onError. The network list Observable works out its page from
 * the current size of mFeedList, and findFeedById and updateLikeState change feeds in that list in
 * place. Nothing here adds to mFeedList; getFeedList hands out the list itself.
 */
package com.telnenor.bluestone.model.brain;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.telnenor.bluestone.framework.cache.feed.FeedCache;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.network.favorite.FavoriteOprRequest;
import com.telnenor.bluestone.network.home.CardFeedRequest;
import com.telnenor.bluestone.utils.AliLog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

public class FeedBrain extends AbsBrain {

    private static final String TAG = FeedBrain.class.getSimpleName();

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final long mCardId;
    private final int mAvatarSize;

    private List<Feed> mFeedList;

    public FeedBrain(SpiceManager spiceManager, long cardId, int avatarSize) {
        // Built with a null handler; results are delivered through the Observables below.
        super(spiceManager, null);
        mCardId = cardId;
        mAvatarSize = avatarSize;
        mFeedList = new ArrayList<Feed>();
    }

    /**
     * Formats the card id with %d, so card 42 gives "42".
     */
    public String cacheKey() {
        return String.format(Locale.getDefault(), "%d", mCardId);
    }

    public List<Feed> getFeedList() {
        return mFeedList;
    }

    /**
     * Each card request carries this card id, the given scene value, 20 items and the avatar size.
     * Its retry policy has a retry count of 0, so a failure is reported at once rather than
     * retried.
     */
    private CardFeedRequest createCardFeedRequest(int scene) {
        CardFeedRequest request = new CardFeedRequest(mCardId, scene, DEFAULT_PAGE_SIZE,
                mAvatarSize);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 2500, 1));
        return request;
    }

    /**
     * Linear search over the current list. Both the object type value and the id must match, so
     * the same id under another type is not returned; null when nothing matches.
     */
    public Feed findFeedById(long objId, ObjType objType) {
        Feed feed;
        for (int i = 0; i < getFeedList().size(); i++) {
            feed = getFeedList().get(i);
            if (feed.getObjType() == objType.getTypeValue() && feed.getObjId() == objId) {
                return feed;
            }
        }
        return null;
    }

    /**
     * A null feed, as findFeedById returns when nothing matches, is ignored. DELETE floors the
     * count at 0, so 3 becomes 2 and 0 stays 0. Other OprType values change nothing.
     */
    public void updateLikeState(Feed feed, OprType oprType) {
        if (feed == null) {
            return;
        }
        switch (oprType) {
            case ADD:
                feed.setIsLike(true);
                feed.setLike(feed.getLike() + 1);
                break;
            case DELETE:
                feed.setIsLike(false);
                feed.setLike(feed.getLike() - 1 >= 0 ? feed.getLike() - 1 : 0);
                break;
        }
    }

    /**
     * Emits the feeds FeedCache holds for this card as one list, then completes.
     */
    public Observable<List<Feed>> feedListFromDBObservable() {
        return Observable.create(new Observable.OnSubscribe<List<Feed>>() {
            @Override
            public void call(Subscriber<? super List<Feed>> subscriber) {
                // Logs the thread id because the read runs on whichever thread subscribes.
                AliLog.LogD(TAG, "observable thread: " + Thread.currentThread().getId());
                try {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(FeedCache.getAllFeeds(mCardId));
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public Observable<List<Feed>> feedListFromNetworkObservable(final boolean refresh) {

        return Observable.create(new Observable.OnSubscribe<List<Feed>>() {
            @Override
            public void call(Subscriber<? super List<Feed>> subscriber) {
                try {
                    // Worked values: with 25 feeds held, (25 + 19) / 20 + 1 gives page 3; with 40
                    // it is also 3; with none it is 1, the same as a refresh.
                    if (!subscriber.isUnsubscribed()) {
                        // The page is 1 for a refresh, otherwise the one after the pages in the
                        // list (a partial last page counts as a page).
                        // loadDataFromNetwork is called directly, so the request runs on the
                        // subscribing thread, not through the SpiceManager.
                        subscriber.onNext(createCardFeedRequest((refresh ? 1 : (mFeedList.size() + DEFAULT_PAGE_SIZE - 1) / DEFAULT_PAGE_SIZE + 1))
                                .loadDataFromNetwork());
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public Observable<FavoriteOprResult> favorOperationObservable(final OprType oprType,
            final ObjType objType, final long objId) {

        return Observable.create(new Observable.OnSubscribe<FavoriteOprResult>() {
            @Override
            public void call(Subscriber<? super FavoriteOprResult> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        // The request sends user id 0L.
                        FavoriteOprResult result = new FavoriteOprRequest(objType.getTypeValue(),
                                objId, oprType.getOprType(), 0L).loadDataFromNetwork();
                        // The object's id and type are stamped on the result so a subscriber can
                        // tell which object it answers. A null result makes setObjId throw, and
                        // the error is reported through onError.
                        result.setObjId(objId);
                        result.setObjType(objType);
                        subscriber.onNext(result);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Deletes every stored Feed, for all cards and not just this one, together with each feed's
     * linked collect, style, item and member rows, then emits true.
     */
    public Observable<Boolean> cleanAllFromDBObservable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (!subscriber.isUnsubscribed()) {
                        List<Feed> list = new Select().from(Feed.class).execute();
                        if (list == null) {
                            return;
                        }
                        // All deletions share one transaction. endTransaction runs in finally, and
                        // without setTransactionSuccessful the deletions are rolled back. An
                        // exception mid-loop therefore leaves the rows in place and goes to
                        // onError.
                        ActiveAndroid.beginTransaction();
                        try {
                            for (int i = 0; i < list.size(); i++) {
                                Feed feed = list.get(i);
                                list.get(i).delete();
                                if (feed.getCollect() != null) {
                                    feed.getCollect().delete();
                                }
                                if (feed.getStyle() != null) {
                                    feed.getStyle().delete();
                                }
                                if (feed.getItem() != null) {
                                    feed.getItem().delete();
                                }
                                if (feed.getMember() != null) {
                                    feed.getMember().delete();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        subscriber.onNext(true);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}

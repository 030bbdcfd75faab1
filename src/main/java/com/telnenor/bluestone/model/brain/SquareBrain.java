/*
 * Loads Square data one page at a time through a RoboSpice SpiceManager, one page per date, and
 * reports each outcome by posting SquareEvent objects through notifyEvent. initData or refresh
 * fetches the first page and resets the page index and date list from that response. loadMore then
 * requests the date after the current page. Each response's cache key is remembered, so that
 * squares edited later can be written back to the AiTaobaoCache table through recordDirtyData and
 * updateCache.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.SquareEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.framework.cache.AiTaobaoCache;
import com.telnenor.bluestone.framework.cache.CacheClearPolicy;
import com.telnenor.bluestone.model.Square;
import com.telnenor.bluestone.network.home.SquareRequest;
import com.telnenor.bluestone.utils.AliLog;
import com.telnenor.bluestone.utils.DateUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;

public class SquareBrain extends ScrollPageBrain {
    private static final String TAG = SquareBrain.class.getName();

    public SquareBrain(SpiceManager spiceManager) {
        super(spiceManager);
    }

    /**
     * Table name is the class name with dots turned into underscores, e.g.
     * com_telnenor_bluestone_model_Square.
     */
    private String mCacheTable = StringUtils.replace(Square.class.getName(), ".", "_");
    /**
     * Cache key that each received Square was stored under, read by getCacheKey; emptied whenever
     * refresh clears the cache.
     */
    private Map<Square, String> mCacheKeys = new HashMap<>();

    // page info
    private int mPage;
    /**
     * Dates of the available pages, taken from the first page's response; mPage is the index of
     * the last page loaded.
     */
    private List<String> mDateRange;
    private Square mSquare;

    public void initData() {
        final SquareRequest request = createRequest(null);
        // Today's short-format date is the cache key, so repeated calls on the same day can be
        // served from the one-day cache.
        final String requestCacheKey = DateUtils.convertToShortFormat(new Date());
        // cacheDays(1) is 24 * 60 * 60 * 1000 = 86,400,000 ms.
        getSpiceManager().execute(request, requestCacheKey, cacheDays(1), new RequestListener<Square>() {
            @Override
            public void onRequestFailure(final SpiceException e) {
                notifyEvent(new SquareEvent.SquareInitFailEvent(e));
            }

            @Override
            public void onRequestSuccess(Square square) {
                mCacheKeys.put(square, requestCacheKey);
                initPageInfo(square);
                exportData(square);
                notifyEvent(new SquareEvent.SquareInitSuccessEvent());
            }
        });
    }

    public void loadMore() {
        // Needs a prior successful initData or refresh, which sets mDateRange, and an entry at
        // mPage + 1; the page's date also serves as its cache key.
        final String nextDate = DateUtils.convertToShortFormat(mDateRange.get(mPage + 1));
        SquareRequest request = createRequest(nextDate);
        getSpiceManager().execute(request, nextDate, cacheDays(1), new RequestListener<Square>() {
            @Override
            public void onRequestFailure(final SpiceException e) {
                notifyEvent(new SquareEvent.SquareLoadMoreFailEvent(e));
            }

            @Override
            public void onRequestSuccess(Square square) {
                mCacheKeys.put(square, nextDate);
                // The page index moves on only after a successful load, so a failed loadMore
                // retries the same date.
                mPage ++;
                exportData(square);
                notifyEvent(new SquareEvent.SquareLoadMoreSuccessEvent());
            }
        });
    }

    public void refresh() {
        SquareRequest request = createRequest(null);
        final String requestCacheKey = DateUtils.convertToShortFormat(new Date());
        // An expiry of -1 makes RoboSpice treat any cached copy as expired, so refresh fetches
        // again.
        getSpiceManager().execute(request, requestCacheKey, -1L, new RequestListener<Square>() {
            @Override
            public void onRequestFailure(final SpiceException e) {
                notifyEvent(new SquareEvent.SquareRefreshFailEvent(e));
            }

            @Override
            public void onRequestSuccess(Square square) {
                // Runs before the new key is recorded because clearCacheExclude empties
                // mCacheKeys; the cache entry under requestCacheKey is kept.
                clearCacheExclude(requestCacheKey);
                mCacheKeys.put(square, requestCacheKey);
                initPageInfo(square);
                exportData(square);
                notifyEvent(new SquareEvent.SquareRefreshSuccessEvent());
            }
        });
    }

    private void initPageInfo(Square square) {
        mPage = 0;
        mDateRange = square.getDateRange();
    }

    /**
     * Blocks until the cache drops every Square table entry except excludedKey; a failure is only
     * logged, and the in-memory keys and current square are reset either way.
     */
    private void clearCacheExclude(String excludedKey) {
        AiTaobaoCache cache = BeanContext.get(AiTaobaoCache.class);
        Future<Void> future = cache.clearCache(mCacheTable, new ClearSquareClearPolicy(excludedKey));
        try {
            future.get();
        } catch (Exception e) {
            e.printStackTrace();
            AliLog.LogE(TAG, "clear cache fail");
        }
        // clear cacheKeys
        mCacheKeys.clear();
        mSquare = null;
    }

    class ClearSquareClearPolicy implements CacheClearPolicy {
        private String mExcludedKey;

        public ClearSquareClearPolicy(String excludedKey) {
            mExcludedKey = excludedKey;
        }

        @Override
        public boolean needCleared(String key, long createTime) {
            // Marks every key but the excluded one for removal; createTime is ignored.
            return !(mExcludedKey.equals(key));
        }
    }

    private Map<String, Square> mDirtyData = new HashMap<>();
    /**
     * Queues an edited square under the cache key it was loaded with; squares without a known key
     * are dropped, and a second record under the same key replaces the first.
     */
    public void recordDirtyData(Square square) {
        String key = getCacheKey(square);
        if (!StringUtils.isEmpty(key)) {
            mDirtyData.put(key, square);
        }
    }

    /**
     * Waits for the write; the queue is emptied only when the update returns true, so after false
     * or an exception the same entries are sent again on the next call.
     */
    public void updateCache() {
        if (mDirtyData.size() == 0) {
            return;
        }
        AiTaobaoCache cache = BeanContext.get(AiTaobaoCache.class);
        Future future = cache.updateCache(mCacheTable, mDirtyData);
        try {
            boolean result = (Boolean) future.get();
            if (result) {
                mDirtyData.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exportData(Square square) {
        if (square != null) {
            mSquare = square;
            // An empty date list leaves the square's date unset and ends paging.
            if (mDateRange.size() == 0) {
                setHasMore(false);
            } else {
                // Clamps mPage to the last index; e.g. with three dates, mPage 1 sets date [1]
                // with hasMore true, and mPage 2 sets date [2] with hasMore false.
                mSquare.setDate(mDateRange.get(mPage < mDateRange.size() ? mPage : mDateRange.size() - 1));
                setHasMore(mPage < (mDateRange.size() - 1));
            }
        }
    }

    private SquareRequest createRequest(String date) {
        return new SquareRequest(date);
    }

    public Square getData() {
        return mSquare;
    }

    private long cacheDays(int days) {
        return days * 24 * 60 * 60 * 1000;
    }

    /**
     * Null for a square not received since the last refresh.
     */
    private String getCacheKey(Square square) {
        if (mCacheKeys.containsKey(square)) {
            return mCacheKeys.get(square);
        }
        return null;
    }
}

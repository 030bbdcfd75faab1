/*
 * Pages through favorite collections with FavoriteCollectRequest, 20 per page, and reports results
 * as numeric codes through sendMessage and sendFailureMessage from AbsBrain. initData and more
 * share loadData, which fetches mCurrentPage. more advances the page first, and loadData rolls it
 * back if that request fails. refresh always fetches page 1 and resets the counter only on
 * success. Each success replaces the stored list with just the returned page.
 */
package com.telnenor.bluestone.model.brain;

import android.os.Handler;

import com.telnenor.bluestone.model.Collect;
import com.telnenor.bluestone.network.favorite.FavoriteCollectRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAlbumBrain extends AbsBrain {
    private boolean mHasMore;
    /**
     * Page that loadData will request; it starts at 1, so initData fetches the first page.
     */
    private int mCurrentPage = 1;
    private List mCollectList = new ArrayList();

    public FavoriteAlbumBrain(SpiceManager spiceManager, Handler handler) {
        super(spiceManager, handler);
    }

    public void initData() {
        loadData(1025, 1026);
    }

    public void more() {
        mCurrentPage++;
        // The start code is sent before loading. Passing 1031 as the failure code is what tells
        // loadData to roll the page back.
        sendMessage(1030);
        loadData(1031, 1032);
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Sends no start code and leaves mCurrentPage alone until success, so a failed refresh keeps
     * the current page.
     */
    public void refresh() {
        FavoriteCollectRequest request = new FavoriteCollectRequest(1, 20);

        getSpiceManager().execute(request, new RequestListener<List<Collect>>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                sendFailureMessage(1028, e);
            }

            @Override
            public void onRequestSuccess(List<Collect> collectList) {
                mCurrentPage = 1;
                mHasMore = determinHasMore(collectList);
                // Clearing before reassigning also empties the list object that a caller got
                // earlier from getCollectList.
                mCollectList.clear();
                mCollectList = collectList;
                sendMessage(1029);
            }
        });
    }

    public List<Collect> getCollectList() {
        return mCollectList;
    }

    private void loadData(final int failsMsg, final int successMsg) {
        // The requested page is captured so the rollback happens only if no other call has moved
        // mCurrentPage since. For example, a failed page 3 request sets it back to 2.
        final int page = mCurrentPage;
        FavoriteCollectRequest request = new FavoriteCollectRequest(page, 20);

        getSpiceManager().execute(request, new RequestListener<List<Collect>>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (failsMsg == 1031 && mCurrentPage == page) {
                    mCurrentPage = page - 1;
                }
                sendFailureMessage(failsMsg, e);
            }

            @Override
            public void onRequestSuccess(List<Collect> collectList) {
                mHasMore = determinHasMore(collectList);
                mCollectList.clear();
                mCollectList = collectList;
                sendMessage(successMsg);
            }
        });
    }
}

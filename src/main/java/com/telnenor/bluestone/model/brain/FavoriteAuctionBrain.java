/*
 * Pages through favorite items with FavoriteItemRequest, 20 per page, and reports results as
 * numeric codes through sendMessage and sendFailureMessage from AbsBrain. initData and more both
 * go through loadData, which fetches mCurrentPage. more advances the page and sends code 1030
 * first, and loadData rolls the page back when that more request fails. refresh fetches page 1 and
 * resets the counter only when it succeeds. Every success replaces mItemList with the returned
 * page alone.
 */
package com.telnenor.bluestone.model.brain;

import android.os.Handler;

import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.network.favorite.FavoriteItemRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAuctionBrain extends AbsBrain {

    private boolean mHasMore;
    private int mCurrentPage = 1;
    /**
     * Holds only the latest page, because the success handlers put the response list in its place.
     */
    private List mItemList = new ArrayList();

    public FavoriteAuctionBrain(SpiceManager spiceManager, Handler handler) {
        super(spiceManager, handler);
    }

    public void initData() {
        loadData(1025, 1026);
    }

    public void more() {
        mCurrentPage++;
        sendMessage(1030);
        loadData(1031, 1032);
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Sends no start code and leaves mCurrentPage unchanged unless the request succeeds.
     */
    public void refresh() {
        FavoriteItemRequest request = new FavoriteItemRequest(1, 20);

        getSpiceManager().execute(request, new RequestListener<List<Item>>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                sendFailureMessage(1028, e);
            }

            @Override
            public void onRequestSuccess(List<Item> itemList) {
                mCurrentPage = 1;
                mHasMore = determinHasMore(itemList);
                // Clearing first also empties the list object returned by an earlier getItemList
                // call, before the new list takes its place.
                mItemList.clear();
                mItemList = itemList;
                sendMessage(1029);
            }
        });
    }

    public List<Item> getItemList() {
        return mItemList;
    }

    private void loadData(final int failsMsg, final int successMsg) {
        // Captured so that a failed more rolls back only if mCurrentPage has not moved since. For
        // example, a failed page 4 request with no call in between leaves it at 3, while a refresh
        // that succeeded meanwhile keeps it at 1.
        final int requestedPage = mCurrentPage;
        FavoriteItemRequest request = new FavoriteItemRequest(mCurrentPage, 20);

        getSpiceManager().execute(request, new RequestListener<List<Item>>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                if (failsMsg == 1031 && mCurrentPage == requestedPage) {
                    mCurrentPage--;
                }
                sendFailureMessage(failsMsg, e);
            }

            @Override
            public void onRequestSuccess(List<Item> itemList) {
                mHasMore = determinHasMore(itemList);
                mItemList.clear();
                mItemList = itemList;
                sendMessage(successMsg);
            }
        });
    }
}

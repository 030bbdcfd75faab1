/*
 * Pages through a user's feed with cursor-based requests and reports each outcome as an
 * IsvFeedEvent through notifyEvent from ScrollPageBrain. Every request is built by createRequest
 * from the cursors and scroll direction held in the base class. Every successful response goes
 * through exportData, which stores the new has-more flag, cursors and feed list. refresh clears
 * the cursors and direction first, more sets the direction to "down", and initData sends whatever
 * state is current.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.IsvFeedEvent;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponseData;
import com.telnenor.bluestone.network.isv.IsvFeedListRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class FashionistaFeedBrain extends ScrollPageBrain {

    private final long mIsvUserId;
    private String mFeedTypes;
    private int mAvatarSize;
    /**
     * Holds only the feeds from the latest response, because exportData replaces it rather than
     * appending.
     */
    private List mFeedList;

    public FashionistaFeedBrain(SpiceManager spiceManager, int avatarSize, String feedTypes, long isvUserId){
        super(spiceManager);
        mAvatarSize = avatarSize;
        mFeedTypes = feedTypes;
        mIsvUserId = isvUserId;
        mFeedList = new ArrayList();
    }

    public void initData() {
        IsvFeedListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new IsvFeedEvent.IsvFeedInitFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData isvFeedListResponseData) {
                exportData(isvFeedListResponseData);
                notifyEvent(new IsvFeedEvent.IsvFeedInitSuccessEvent());
            }
        });

    }

    public void more() {
        // The direction stays "down" for every later request, including initData, until refresh
        // clears it.
        setScroll("down");
        IsvFeedListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new IsvFeedEvent.IsvFeedMoreFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData isvFeedListResponseData) {
                exportData(isvFeedListResponseData);
                notifyEvent(new IsvFeedEvent.IsvFeedMoreSuccessEvent());

            }
        });
    }

    public void refresh() {
        // Cursors and direction are cleared before the request is built, so it is sent with zero
        // cursors and no direction.
        setHeadCursor(0);
        setTailCursor(0);
        setScroll("");

        IsvFeedListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new IsvFeedEvent.IsvFeedRefreshFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData isvFeedListResponseData) {
                exportData(isvFeedListResponseData);
                notifyEvent(new IsvFeedEvent.IsvFeedRefreshSuccessEvent());
            }
        });

    }


    public List<Feed> getFeedList() {
        return mFeedList;
    }


    /**
     * Overwrites the list and both cursors with those of the response, so the next request is
     * built from this response's cursors.
     */
    private void exportData(MtopAitaobaoUserFeedListResponseData isvFeedListResponseData){
        setHasMore(isvFeedListResponseData.isHasMoreFeed());
        mFeedList = isvFeedListResponseData.getFeedList();
        setHeadCursor(isvFeedListResponseData.getHeadCursor());
        setTailCursor(isvFeedListResponseData.getTailcursor());
    }

    /**
     * Reads the cursors and direction at call time, so each request reflects the state set just
     * before it. The page size is fixed at 20.
     */
    private IsvFeedListRequest createRequest() {
        IsvFeedListRequest request = new IsvFeedListRequest(mFeedTypes, getHeadCursor(),
                getTailCursor(), getScroll(), 20, mAvatarSize, mIsvUserId);
        return request;
    }
}

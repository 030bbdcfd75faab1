/*
 * Loads a feed list through FollowingListRequest with cursor paging and reports each outcome as an
 * init, more or refresh success or failure event. The three loads share the head cursor, tail
 * cursor and scroll value kept in ScrollPageBrain. Each request is built from their current
 * values, and each successful reply replaces the list, the has-more flag and both cursors. more
 * sets the scroll to down, refresh resets the cursors to 0 and clears the scroll, and initData
 * sends whatever state is current.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.FollowListEvent;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoUserFeedListResponseData;
import com.telnenor.bluestone.network.personal.FollowingListRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class PersonFollowListBrain extends ScrollPageBrain {

    private List mFeedList;
    private int mAvatarSize;
    private String mFeedTypes;

    public PersonFollowListBrain(SpiceManager spiceManager, int avatarSize, String feedTypes) {
        super(spiceManager);
        mAvatarSize = avatarSize;
        mFeedTypes = feedTypes;
        mFeedList = new ArrayList<Feed>();
    }

    /**
     * Uses the cursors and scroll as they stand; after a more() call the scroll is still down,
     * since only refresh clears it.
     */
    public void initData() {
        FollowingListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new FollowListEvent.FollowListInitFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData responseData) {
                exportData(responseData);
                notifyEvent(new FollowListEvent.FollowListInitSuccessEvent());
            }
        });
    }

    public void more() {
        // Sends the head and tail cursors from the last successful reply, with scroll set to down.
        setScroll("down");
        FollowingListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new FollowListEvent.FollowListMoreFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData responseData) {
                exportData(responseData);
                notifyEvent(new FollowListEvent.FollowListMoreSuccessEvent());
            }
        });
    }

    public void refresh() {
        // Both cursors go to 0 and the scroll is emptied before the request is built, the same
        // state as a fresh instance.
        setHeadCursor(0);
        setTailCursor(0);
        setScroll("");
        FollowingListRequest request = createRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoUserFeedListResponseData>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                notifyEvent(new FollowListEvent.FollowListRefreshFailEvent(e));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoUserFeedListResponseData responseData) {
                exportData(responseData);
                notifyEvent(new FollowListEvent.FollowListRefreshSuccessEvent());
            }
        });
    }

    /**
     * Never null for callers: with no list held, a new empty list is returned, and anything added
     * to it is not kept.
     */
    public List<Feed> getFeedList() {
        return mFeedList == null ? new ArrayList<Feed>() : mFeedList;
    }

    private void exportData(MtopAitaobaoUserFeedListResponseData data) {
        setHasMore(data.isHasMoreFeed());
        // The field takes the response's list as is (null when the reply has none), so after any
        // successful load only that response's feeds are held.
        mFeedList = data.getFeedList();
        // Cursors are stored only on success, so a failed more() leaves them as they were and can
        // be repeated.
        setHeadCursor(data.getHeadCursor());
        setTailCursor(data.getTailcursor());
    }

    private FollowingListRequest createRequest() {
        FollowingListRequest request = new FollowingListRequest(mFeedTypes, getHeadCursor(), getTailCursor(), getScroll(), DEFAULT_PAGE_SIZE, mAvatarSize);
        return request;
    }

}

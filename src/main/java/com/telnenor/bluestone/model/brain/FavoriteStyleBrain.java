/*
 * Loads the user's favorite matches, 20 per request, into one in-memory list and keeps their like
 * counts in step with like and unlike operations. init, more and refresh each send a start message
 * and run a FavoriteMatchRequest through the SpiceManager. On the reply each sends a success or
 * failure message, appends to or replaces the list, and updates the has-more flag. operate sends a
 * favorite operation and announces the result on the EventBus, and updateLikeState applies such a
 * change to the held list. Every loaded match is marked as liked by the default user before it is
 * added.
 */
package com.telnenor.bluestone.model.brain;

import android.os.Handler;

import com.telnenor.bluestone.eventbus.LikeOperationEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.model.Favorite.FavoriteOprResult;
import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.model.OprType;
import com.telnenor.bluestone.network.favorite.FavoriteMatchRequest;
import com.telnenor.bluestone.network.favorite.FavoriteOprRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStyleBrain extends AbsBrain {

    /**
     * Grows across init and more and is cleared only by a successful refresh; getMatchList hands
     * out this same list, not a copy.
     */
    private List<Match> mMatchList = new ArrayList<Match>();
    /**
     * Last page requested: 0 before init, and pages are counted from 1.
     */
    private int mCurrentPage = 0;

    /**
     * Stays true until the first reply is checked, so a caller may ask for more before anything
     * has loaded.
     */
    private boolean mHasMore = true;

    public FavoriteStyleBrain(SpiceManager spiceManager, Handler handler) {
        super(spiceManager, handler);
    }

    public List<Match> getMatchList() {
        return mMatchList;
    }

    /**
     * Requests page 1 and appends the result to whatever the list already holds.
     */
    public void init() {
        sendMessage(1024);
        mCurrentPage = 1;
        getSpiceManager().execute(new FavoriteMatchRequest(mCurrentPage, 20),
                new RequestListener<List<Match>>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        sendFailureMessage(1025, spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<Match> result) {
                        mHasMore = determinHasMore(result);
                        mMatchList.addAll(likedByDefaultUser(result));
                        sendMessage(1026);
                    }

                });
    }

    /**
     * Sets the flag on each match in place and returns the same list, so the matches appended are
     * the objects the request returned.
     */
    private List<? extends Match> likedByDefaultUser(List<Match> result) {
        for (Match match : result) {
            match.setLikedByDefaultUser(true);
        }
        return result;
    }


    public void more() {
        sendMessage(1030);
        mCurrentPage++;
        // Captured so the failure handler can tell whether a later more() call has moved the page
        // on.
        final int requestedPage = mCurrentPage;
        getSpiceManager().execute(new FavoriteMatchRequest(mCurrentPage, 20),
                new RequestListener<List<Match>>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Rolls the page back only if no newer request raised it. If page 2 fails
                        // after a second more() has set 3, the page stays 3. If page 2 fails on
                        // its own, the page returns to 1, so the next more() asks for page 2
                        // again.
                        if (mCurrentPage == requestedPage) {
                            mCurrentPage--;
                        }
                        sendFailureMessage(1031, spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<Match> result) {
                        mHasMore = determinHasMore(result);
                        mMatchList.addAll(likedByDefaultUser(result));
                        sendMessage(1032);
                    }

                });
    }

    /**
     * Asks for page 1 but leaves the page counter, flag and list alone until success, so a failed
     * refresh keeps the old content and paging position.
     */
    public void refresh() {
        sendMessage(1027);
        getSpiceManager().execute(new FavoriteMatchRequest(1, 20),
                new RequestListener<List<Match>>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        sendFailureMessage(1028, spiceException);
                    }

                    @Override
                    public void onRequestSuccess(List<Match> result) {
                        mCurrentPage = 1;
                        mHasMore = determinHasMore(result);
                        // Cleared only once the new data has arrived, so the list keeps its old
                        // matches while the request runs.
                        mMatchList.clear();
                        mMatchList.addAll(likedByDefaultUser(result));
                        sendMessage(1029);
                    }

                });
    }

    public static final int MSG_FAVOR_OPERATION_START = 0x1b09;
    public static final int MSG_FAVOR_OPERATION_FAILURE = 0x1b10;
    public static final int MSG_FAVOR_OPERATION_SUCCESS = 0x1b11;

    /**
     * objType ALL is rejected before any message is sent. On success the change is posted on the
     * EventBus taken from BeanContext before the success message is sent. mMatchList is left as
     * is; updateLikeState applies the change to it.
     */
    public void operate(final OprType oprType, final ObjType objType, final long objId,
            long userId) {
        if (objType == ObjType.ALL) {
            throw new IllegalArgumentException("ObjType can not be ALL");
        }
        sendMessage(MSG_FAVOR_OPERATION_START);
        getSpiceManager().execute(
                new FavoriteOprRequest(objType.getTypeValue(), objId, oprType.getOprType(),
                        userId), new RequestListener<FavoriteOprResult>() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        sendFailureMessage(MSG_FAVOR_OPERATION_FAILURE, spiceException);
                    }

                    @Override
                    public void onRequestSuccess(FavoriteOprResult result) {
                        BeanContext.get(EventBus.class).post(
                                new LikeOperationEvent.LikeStateChangeEvent(objId, objType,
                                        oprType, result));
                        sendMessage(MSG_FAVOR_OPERATION_SUCCESS);
                    }

                });
    }

    /**
     * Changes only the first match whose style id equals objId; when nothing matches, nothing
     * changes.
     */
    public void updateLikeState(long objId, OprType add) {
        for (Match match : mMatchList) {
            if (match.getStyleId() == objId) {
                updateMatchLikeState(match, add);
                return;
            }
        }
    }

    private void updateMatchLikeState(Match match, OprType add) {
        switch (add) {
            case ADD:
                match.setLike(match.getLike() + 1);
                match.setLikedByDefaultUser(true);
                break;
            case DELETE:
                // The count never drops below zero: 5 becomes 4 and 0 stays 0. OprType values
                // other than ADD and DELETE change nothing.
                match.setLike(match.getLike() - 1 < 0 ? 0 : match.getLike() - 1);
                match.setLikedByDefaultUser(false);
                break;
        }
    }

    public boolean hasMore() {
        return mHasMore;
    }

}

/*
 * Fetches one page of feeds for a channel, filtered by object type, through a session-bound
 * synchronous call and returns them as a list that is never null; the request object is filled
 * once in the constructor and reused by each load.
 */
package com.telnenor.bluestone.network.home;

import com.activeandroid.ActiveAndroid;
import com.telnenor.bluestone.model.Feed;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFindListRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFindListResponse;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

public class FindListRequest extends AbsRequest<List<Feed>> {

    private MtopAitaobaoFindListRequest mMtopAitaobaoFindListRequest = new MtopAitaobaoFindListRequest();

    public FindListRequest(int objType, long channelId, int page, int pageSize, int avatarSize) {
        // A type of 0 stands for the default mix: the request then carries both the auction and
        // style type values joined by a comma, while any other value is sent as its own decimal
        // string, so 3 becomes "3".
        if (objType == 0) {
            mMtopAitaobaoFindListRequest.setObjType(String.format("%d,%d", ObjType.AUCTION.getTypeValue(), ObjType.STYLE.getTypeValue()));
        } else {
            mMtopAitaobaoFindListRequest.setObjType(String.valueOf(objType));
        }
        mMtopAitaobaoFindListRequest.setChannelId(channelId);
        mMtopAitaobaoFindListRequest.setPage(page);
        mMtopAitaobaoFindListRequest.setPageSize(pageSize);
        mMtopAitaobaoFindListRequest.setAvatarSize(avatarSize);
    }


    @Override
    public List<Feed> loadDataFromNetwork() throws Exception {
        MtopAitaobaoFindListResponse response = MtopApi.sendSyncCallWithSession(mMtopAitaobaoFindListRequest, MtopAitaobaoFindListResponse.class);
        // A missing response or data object throws a NullPointerException that is caught, and the
        // finally block turns any null left over into an empty list, so callers get an empty page
        // rather than an error.
        List<Feed> feeds = null;
        try {
            feeds = response.getData().getResult();
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
        } catch (NullPointerException e) {
            if (feeds == null) {
                feeds = new ArrayList<>();
            } else {
                feeds = null;
            }
        } finally {
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
        }
        return feeds;
    }

    private void saveData(MtopAitaobaoFindListResponse response) {
        List<Feed> feedList = response.getData().getResult();
        if (feedList != null && !feedList.isEmpty()) {
            try {
                ActiveAndroid.beginTransaction();
                for (Feed feed : feedList) {
                    feed.getMember().save();
                    feed.getItem().save();
                    feed.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

}

/*
 * Loads one page of favorite matches. The constructor sets page and page size on a request object,
 * which is sent with sendSyncCallWithSession. A missing data section and a null result both turn
 * into an empty list, so a caller gets either the server's list or an empty one.
 */
package com.telnenor.bluestone.network.favorite;

import com.telnenor.bluestone.model.Match;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFavorStylesRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoFavorStylesResponse;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMatchRequest extends AbsRequest<List<Match>> {

    private MtopAitaobaoFavorStylesRequest mMtopAitaobaoFavorStylesRequest = new MtopAitaobaoFavorStylesRequest();

    public FavoriteMatchRequest(int p, int pageSize) {
        super();
        mMtopAitaobaoFavorStylesRequest.setPage(p);
        mMtopAitaobaoFavorStylesRequest.setPageSize(pageSize);
    }

    @Override
    public List<Match> loadDataFromNetwork() throws Exception {
        MtopAitaobaoFavorStylesResponse response = MtopApi.sendSyncCallWithSession(mMtopAitaobaoFavorStylesRequest, MtopAitaobaoFavorStylesResponse.class);
        List<Match> matchList = null;
        // Example: getData() returns null, so getResult() throws NullPointerException before
        // matchList is assigned. The catch sees matchList as null and returns a new ArrayList.
        try {
            matchList = response.getData().getResult();
            if (matchList != null) {
                return matchList;
            }
        } catch (NullPointerException e) {
            if (matchList == null) {
                return new ArrayList<Match>();
            } else {
                return null;
            }
        } finally {
            // Every exit passes through here, but a value already chosen by a return is not
            // changed by reassigning the local. Example: getResult() returns null, so no return
            // happens in the try. This block replaces matchList with an empty list, and the final
            // return hands that list back.
            if (matchList == null) {
                matchList = new ArrayList<Match>();
            }
        }
        return matchList;
    }

}

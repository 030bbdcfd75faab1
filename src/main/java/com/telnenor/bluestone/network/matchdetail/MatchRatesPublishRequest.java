/*
 * Publishes a comment on a match. The constructor fills an MtopMatchRatesPublishRequest with the
 * target key, the text, and the user and comment being replied to. loadDataFromNetwork sends it
 * synchronously through the session variant and returns the response data.
 */
package com.telnenor.bluestone.network.matchdetail;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesPublishRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesPublishResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopMatchRatesPublishResponseData;
import com.telnenor.bluestone.network.AbsRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MatchRatesPublishRequest extends AbsRequest<MtopMatchRatesPublishResponseData> {
    private IMTOPDataObject mIMTOPDataObject;

    public MatchRatesPublishRequest(long targetKey, String content, long replyToUserId, long replyToCommentId) {
        MtopMatchRatesPublishRequest request = new MtopMatchRatesPublishRequest();
        // The target key is a long here but is sent as a string, so 123 becomes "123"; the two
        // reply ids stay longs.
        request.setTargetKey(String.valueOf(targetKey));
        request.setContent(content);
        request.setReplyToUserId(replyToUserId);
        request.setReplyToCommentId(replyToCommentId);

        mIMTOPDataObject = request;
    }

    @Override
    public MtopMatchRatesPublishResponseData loadDataFromNetwork() throws Exception {
        // Each call to this method sends the same publish request again.
        MtopMatchRatesPublishResponse response = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, MtopMatchRatesPublishResponse.class);
        return response.getData();
    }
}

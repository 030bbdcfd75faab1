/*
 * Fetches the member profile, keeps it in mMember, and reports the result as PersonalEvent events
 * through notifyEvent from EventBasedBrain. loadMemberInfo and refreshMemberInfo send the same
 * request and differ only in which success and failure events they post, which lets listeners tell
 * a first load from a refresh.
 */
package com.telnenor.bluestone.model.brain;

import com.telnenor.bluestone.eventbus.PersonalEvent;
import com.telnenor.bluestone.model.Member;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoMemberMyResponse;
import com.telnenor.bluestone.network.home.MemberRequest;
import com.telnenor.bluestone.utils.DisplayUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

public class FashionistaInfoBrain extends EventBasedBrain {

    private Member mMember;
    private int avatarSize;

    public FashionistaInfoBrain(SpiceManager spiceManager, int avatarSize){
        super(spiceManager);
        this.avatarSize = avatarSize;
    }

    /**
     * On success, mMember is replaced with the response data. On failure, only the event is posted
     * and mMember keeps its previous value.
     */
    public void loadMemberInfo() {
        MemberRequest request = getMemberRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoMemberMyResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                notifyEvent(new PersonalEvent.PersonalMemberInitFailEvent(spiceException));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoMemberMyResponse mtopAitaobaoMemberMyResponse) {
                mMember = mtopAitaobaoMemberMyResponse.getData();
                notifyEvent(new PersonalEvent.PersonalMemberInitSuccessEvent());
            }
        });
    }

    public void refreshMemberInfo(){
        MemberRequest request = getMemberRequest();

        getSpiceManager().execute(request, new RequestListener<MtopAitaobaoMemberMyResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                notifyEvent(new PersonalEvent.PersonalMemberRefreshFailEvent(spiceException));
            }

            @Override
            public void onRequestSuccess(MtopAitaobaoMemberMyResponse mtopAitaobaoMemberMyResponse) {
                mMember = mtopAitaobaoMemberMyResponse.getData();
                notifyEvent((new PersonalEvent.PersonalMemberRefreshSuccessEvent()));
            }
        });
    }

    /**
     * Builds a new request on each call. It uses an avatar width that DisplayUtils picks for the
     * constructor's avatarSize, and a retry count of 0, so a failed attempt is reported at once.
     */
    private MemberRequest getMemberRequest() {
        int suitableAvatarWidth = DisplayUtils.getSuitableAvatarWidth(avatarSize);
        MemberRequest request = new MemberRequest(suitableAvatarWidth);
        request.setRetryPolicy(new DefaultRetryPolicy(0,2500,1.0f));
        return request;
    }

    /**
     * Null until a load or refresh has succeeded.
     */
    public Member getMember() {
        return mMember;
    }
}

/*
 * Sends a follow request for a user id and turns the reply into an EventBus event, a toast, or a
 * trip to the login screen. A successful reply posts FollowOperationSuccessEvent with the id and
 * the returned flag, and shows a failure toast when the flag is false. A failed request is sorted
 * by exception type and server result code.
 */
package com.telnenor.bluestone.model.brain;

import android.content.Context;

import com.telnenor.bluestone.R;
import com.telnenor.bluestone.eventbus.FollowOperationSuccessEvent;
import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.network.ServerException;
import com.telnenor.bluestone.network.follow.FollowAddRequest;
import com.telnenor.bluestone.utils.NavUtilsWrapper;
import com.telnenor.bluestone.utils.ToastUtil;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import de.greenrobot.event.EventBus;

public class FollowStateBrain extends EventBasedBrain {

    private Context mContext;

    public FollowStateBrain(Context context, SpiceManager spiceManager) {
        super(spiceManager);
        mContext = context;
    }

    public void follow(final Long taobaoNumId) {
        FollowAddRequest request = new FollowAddRequest(taobaoNumId);
        // Retry count 0, so a failure reaches handleFollowFail at once.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 2500, 1));
        getSpiceManager().execute(request, new RequestListener<Boolean>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                handleFollowFail(spiceException);
            }

            @Override
            public void onRequestSuccess(Boolean aBoolean) {
                handleFollowSuccess(aBoolean, taobaoNumId);
            }
        });
    }

    private void handleFollowSuccess(boolean isSuccess, long taobaoNumId) {
        // An id of -1 is dropped with no event and no toast.
        if(taobaoNumId==-1){
            return;
        }
        notifyAll(taobaoNumId, isSuccess);
        showResult(isSuccess);
    }

    /**
     * This takes two arguments, so it overloads Object.notifyAll() rather than overriding it; it
     * only posts the event.
     */
    private void notifyAll(long taobaoNumId, boolean isFollowed) {
        BeanContext.get(EventBus.class).post(
                new FollowOperationSuccessEvent(taobaoNumId, isFollowed));
    }

    private void showResult(boolean isSuccess) {
        if (!isSuccess) {
            ToastUtil.toast(mContext, R.string.follow_operation_add_failure);
        }
    }

    /**
     * A NetworkException wrapping a ServerException with code ERR_GET_SESSION opens the login
     * screen. Any other NetworkException, including one with a different cause, shows the
     * add-failure toast. Any other SpiceException shows the network-failure toast.
     */
    private void handleFollowFail(SpiceException spiceException) {
        if (spiceException instanceof NetworkException) {
            NetworkException networkException = (NetworkException) spiceException;
            String resultCode = networkException.getCause() instanceof ServerException
                    ? ((ServerException) networkException.getCause()).getRetCode() : null;
            if ("ERR_GET_SESSION".equals(resultCode)) {
                NavUtilsWrapper.goToLoginActivity(mContext);
            } else {
                showResult(false);
            }
        } else {
            ToastUtil.toast(mContext, R.string.follow_operation_network_failure);
        }
    }

}

/*
 * Builds an update-check request and sends it as a blocking call, returning only the response's
 * data payload. AppUpdateService passes an instance to its SpiceManager, which runs it through
 * loadDataFromNetwork. The request mixes fixed literals for name, version and group with values
 * read at call time: the device SDK level, the current network type and the stored user id.
 */
package com.telnenor.bluestone.network.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telnenor.bluestone.framework.BeanContext;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopUpdateRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopUpdateResponse;
import com.telnenor.bluestone.mtop.api.domin.MtopUpdateResponseData;
import com.telnenor.bluestone.network.AbsRequest;
import com.telnenor.bluestone.storage.PreferenceHelper;
import com.telnenor.bluestone.utils.NetworkType;

public class AppUpdateRequest extends AbsRequest<MtopUpdateResponseData> {

    private Context mContext;

    public AppUpdateRequest(Context context) {
        mContext = context;
    }

    @Override
    public MtopUpdateResponseData loadDataFromNetwork() throws Exception {
        return doUpdateRequest();
    }

    private MtopUpdateResponseData doUpdateRequest() throws Exception {

        MtopUpdateRequest updateRequest = generateGetUpdateRequest();
        // The call blocks the calling thread until the reply arrives, so this request must not be
        // run on the UI thread.
        MtopUpdateResponse mtopUpdateResponse = MtopApi.sendSyncCall(updateRequest, MtopUpdateResponse.class);
        return mtopUpdateResponse.getData();
    }

    private  MtopUpdateRequest generateGetUpdateRequest() throws PackageManager.NameNotFoundException {
        // These three values are fixed literals; nothing here reads the installed package's own
        // version.
        String name = "700171";
        String version = "1.8.1";
        String group = "aitaobao4android";
        int sdkVersion = Build.VERSION.SDK_INT;
        String netStatus = String.valueOf(NetworkType.getNetworkType(mContext));
        // Whatever user id the shared PreferenceHelper holds is sent unchanged, including an empty
        // or missing one.
        String userId = BeanContext.get(PreferenceHelper.class).getCurrentUserId();

        MtopUpdateRequest mtopUpdateRequest = new MtopUpdateRequest();
        mtopUpdateRequest.setName(name);
        mtopUpdateRequest.setGroup(group);
        mtopUpdateRequest.setAndroidVersion(sdkVersion);
        mtopUpdateRequest.setVersion(version);
        mtopUpdateRequest.setNetStatus(netStatus);
        mtopUpdateRequest.setUserId(userId);

        return mtopUpdateRequest;
    }



}

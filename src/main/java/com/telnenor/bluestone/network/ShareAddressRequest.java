/*
 * Request that fetches a share address string through a synchronous Mtop call. The Mtop request is
 * built in the constructor with no fields set, and the result string is returned directly from the
 * response data.
 */
package com.telnenor.bluestone.network;

import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopAitaobaoShareAddressResponse;

public class ShareAddressRequest extends AbsRequest<String> {

    private MtopAitaobaoShareAddressRequest mMtopAitaobaoShareAddressRequest;

    public ShareAddressRequest() {
        mMtopAitaobaoShareAddressRequest = new MtopAitaobaoShareAddressRequest();
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // The call runs synchronously on the worker thread; any exception it throws propagates out
        // of loadDataFromNetwork.
        MtopAitaobaoShareAddressResponse mtopAitaobaoShareAddressResponse = MtopApi.sendSyncCall(mMtopAitaobaoShareAddressRequest, MtopAitaobaoShareAddressResponse.class);
        return mtopAitaobaoShareAddressResponse.getData().getResult();
    }
}

/*
 * Requests the daily top entry for a given date and object type. The request is sent through
 * MtopApi.sendSyncCallWithSession, and only the response's data part is returned.
 */
package com.telnenor.bluestone.network.everyday;

import com.telnenor.bluestone.model.EveryDayTop;
import com.telnenor.bluestone.model.ObjType;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.domin.MtopEveryDayTopRequest;
import com.telnenor.bluestone.mtop.api.domin.MtopEveryDayTopResponse;
import com.telnenor.bluestone.network.AbsRequest;

public class EveryDayTopRequest extends AbsRequest<EveryDayTop> {

	private final MtopEveryDayTopRequest mMtopEveryDayTopRequest = new MtopEveryDayTopRequest();

	/**
	 * objType must not be null, because getTypeValue is called on it. Only that returned value
	 * goes into the request, and the date string is passed on unchanged.
	 */
	public EveryDayTopRequest(String date, ObjType objType) {
		mMtopEveryDayTopRequest.setDate(date);
		mMtopEveryDayTopRequest.setObjType(objType.getTypeValue());
	}

	@Override
	public EveryDayTop loadDataFromNetwork() throws Exception {
		MtopEveryDayTopResponse mtopEveryDayTopResponse = MtopApi.sendSyncCallWithSession(mMtopEveryDayTopRequest, MtopEveryDayTopResponse.class);
		return mtopEveryDayTopResponse.getData();
	}

}

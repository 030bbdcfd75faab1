/*
 * Wraps the sync reply; getData overrides BaseOutDo's accessor with the narrower response-data
 * type and is null until setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoPvlogSyncResponse extends BaseOutDo {

	private MtopAitaobaoPvlogSyncResponseData data;

	@Override
	public MtopAitaobaoPvlogSyncResponseData getData() {
		return this.data;
	}

	public void setData(MtopAitaobaoPvlogSyncResponseData data) {
		this.data = data;
	}
}

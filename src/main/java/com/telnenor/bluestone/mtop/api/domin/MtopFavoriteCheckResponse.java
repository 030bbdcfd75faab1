/*
 * Wraps the favor-check reply; the overridden getData narrows BaseOutDo's return type and is null
 * until setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFavoriteCheckResponse extends BaseOutDo {

	private MtopFavoriteCheckResponseData data;

	@Override
	public MtopFavoriteCheckResponseData getData() {
		return data;
	}

	public void setData(MtopFavoriteCheckResponseData data) {
		this.data = data;
	}

}

/*
 * Wraps the favorites-list reply; the overridden getData narrows BaseOutDo's return type and is
 * null until setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopFavoriteCollectResponse extends BaseOutDo {

	private MtopFavoriteCollectResponseData data;

	@Override
	public MtopFavoriteCollectResponseData getData() {
		return data;
	}

	public void setData(MtopFavoriteCollectResponseData data) {
		this.data = data;
	}
}

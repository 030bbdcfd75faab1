/*
 * Response wrapper for the card feed call; its getData override narrows the return type to
 * MtopAitaobaoCardFeedResponseData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoCardFeedResponse extends BaseOutDo {
	private MtopAitaobaoCardFeedResponseData data;

	@Override
	public MtopAitaobaoCardFeedResponseData getData() {
		return data;
	}

	public void setData(MtopAitaobaoCardFeedResponseData data) {
		this.data = data;
	}
}

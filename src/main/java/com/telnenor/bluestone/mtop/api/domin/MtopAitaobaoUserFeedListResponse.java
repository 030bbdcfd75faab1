/*
 * Wraps a feed-list reply; getData overrides BaseOutDo's accessor with a narrower type and returns
 * null until setData is called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoUserFeedListResponse extends BaseOutDo {

	private MtopAitaobaoUserFeedListResponseData data;

	@Override
	public MtopAitaobaoUserFeedListResponseData getData() {
		return this.data;
	}

	public void setData(MtopAitaobaoUserFeedListResponseData data) {
		this.data = data;
	}
}

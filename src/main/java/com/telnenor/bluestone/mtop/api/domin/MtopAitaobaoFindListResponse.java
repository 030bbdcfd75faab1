/*
 * Wraps the list-call reply; getData overrides BaseOutDo's accessor with a narrower type and is
 * null until setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoFindListResponse extends BaseOutDo {

	private MtopAitaobaoFindListResponseData data;

	@Override
	public MtopAitaobaoFindListResponseData getData() {
		return this.data;
	}

	public void setData(MtopAitaobaoFindListResponseData data) {
		this.data = data;
	}
}

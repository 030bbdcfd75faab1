/*
 * Wraps the share-address reply; the overridden getData narrows BaseOutDo's return type to the
 * response-data class and is null until setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAitaobaoShareAddressResponse extends BaseOutDo {

	private MtopAitaobaoShareAddressResponseData data;

	@Override
	public MtopAitaobaoShareAddressResponseData getData() {
		return this.data;
	}

	public void setData(MtopAitaobaoShareAddressResponseData data) {
		this.data = data;
	}
}

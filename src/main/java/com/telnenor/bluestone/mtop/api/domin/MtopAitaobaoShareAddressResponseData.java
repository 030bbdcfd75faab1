/*
 * Holds the share-address reply as a single String exposed as result, which is null until set.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoShareAddressResponseData implements IMTOPDataObject {
	private String mResult;

	public String getResult() {
		return mResult;
	}

	public void setResult(String mResult) {
		this.mResult = mResult;
	}

}

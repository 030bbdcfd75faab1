/*
 * Payload of the card feed response: a list of Feed entries, returned as stored, so it is null
 * until setResult runs.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Feed;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCardFeedResponseData implements IMTOPDataObject {
	private List<Feed> mResult;

	public List<Feed> getResult() {
		return mResult;
	}

	public void setResult(List<Feed> mResult) {
		this.mResult = mResult;
	}
}

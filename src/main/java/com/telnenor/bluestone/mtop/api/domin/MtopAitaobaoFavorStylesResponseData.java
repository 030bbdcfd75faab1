/*
 * Payload of the favorite styles response: a list of Match entries, returned as stored and null
 * until setResult runs.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Match;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoFavorStylesResponseData implements IMTOPDataObject {
	private List<Match> mResult;

	public List<Match> getResult() {
		return mResult;
	}

	public void setResult(List<Match> mResult) {
		this.mResult = mResult;
	}
}

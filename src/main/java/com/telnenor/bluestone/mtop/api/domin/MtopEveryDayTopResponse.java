/*
 * Wraps the top-list reply, returning an EveryDayTop from the overridden getData, or null before
 * setData.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.EveryDayTop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopEveryDayTopResponse extends BaseOutDo {

	private EveryDayTop data;

	@Override
	public EveryDayTop getData() {
		return data;
	}

	public void setData(EveryDayTop data) {
		this.data = data;
	}

}

/*
 * Holds the parameters for the call named in API_NAME as a mutable IMTOPDataObject bean: API name,
 * a version of 2.0, two flags that both start true, and a page number with a page size. The
 * getters and setters pass values through unchanged.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFavoriteCollectRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.aitaobao.favor.collects";
	private String VERSION = "2.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	/**
	 * Both paging values start at 0 and accept any long, including negatives, since the setters do
	 * no checks.
	 */
	private long page = 0;
	private long pageSize = 0;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

}

/*
 * Holds the parameters for the sync call named in API_NAME as a mutable IMTOPDataObject bean: API
 * name, version, two flags that both start false, and one string payload. The getters and setters
 * pass values through unchanged.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoPvlogSyncRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.aitaobao.pvlog.sync";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	/**
	 * Null until setSharePvLogsBytes is called; although the name mentions bytes, the field holds
	 * a String, and the class does no encoding of its own.
	 */
	private String sharePvLogsBytes = null;

	public String getAPI_NAME() {
		return this.API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return this.VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return this.NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return this.NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public String getSharePvLogsBytes() {
		return this.sharePvLogsBytes;
	}

	public void setSharePvLogsBytes(String sharePvLogsBytes) {
		this.sharePvLogsBytes = sharePvLogsBytes;
	}
}

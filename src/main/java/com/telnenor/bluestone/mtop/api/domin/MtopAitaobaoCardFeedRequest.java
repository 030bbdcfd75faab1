/*
 * Request object for the card feed API. Its four numeric arguments are longs that all default to
 * 0, and callers fill cardId, page, avatarSize and pageSize through setters. The answer is read
 * through MtopAitaobaoCardFeedResponse, whose data holds a list of Feed entries.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCardFeedRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.aitaobao.card.feed";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	/**
	 * Starts true here, while the index, square and collect requests start with false.
	 */
	private boolean NEED_SESSION = true;

	private long cardId = 0;
	private long page = 0;
	private long avatarSize = 0;
	private long pageSize = 0;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getAvatarSize() {
		return avatarSize;
	}

	public void setAvatarSize(long avatarSize) {
		this.avatarSize = avatarSize;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
}

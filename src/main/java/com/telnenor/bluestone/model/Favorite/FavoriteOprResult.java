/*
 * Serializable result of a favorite operation on one object: status takes one of the FAILURE,
 * SUCCESS or LIKED codes, and the object's id, ObjType and JSON detail identify what was acted on.
 * Fields are set and read only through plain accessors.
 */
package com.telnenor.bluestone.model.Favorite;

import com.telnenor.bluestone.model.ObjType;

import java.io.Serializable;

public class FavoriteOprResult implements Serializable {

	public static final int FAILURE = 0;

	public static final int SUCCESS = 1;

	public static final int LIKED = 2;

	private int status;              // 喜爱操作状态（0-操作失败，1-操作成功，2-已收藏）

	private int favorType;           // 喜爱类型

	private String resObjJson;       // 被操作对象的详细信息（JSON）

	private long objId;              // 操作对象id

	/**
	 * Serializing this class also serializes objType, so ObjType must itself be serializable.
	 */
	private ObjType objType;         // 操作对象类型，见ObjType

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFavorType() {
		return favorType;
	}

	public void setFavorType(int favorType) {
		this.favorType = favorType;
	}

	public String getResObjJson() {
		return resObjJson;
	}

	public void setResObjJson(String resObjJson) {
		this.resObjJson = resObjJson;
	}

	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public ObjType getObjType() {
		return objType;
	}

	public void setObjType(ObjType objType) {
		this.objType = objType;
	}

}

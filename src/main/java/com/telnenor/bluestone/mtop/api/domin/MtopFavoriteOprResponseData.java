/*
 * Payload of the favorite operation's reply. status reports the outcome and favorType the kind of
 * object. resObjJson is kept as a raw String, so any parsing falls to the caller.
 */
package com.telnenor.bluestone.mtop.api.domin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFavoriteOprResponseData implements IMTOPDataObject {
    /**
     * As a primitive int, status reads 0 when the reply leaves it out, which matches neither
     * outcome listed beside it.
     */
    private int status;// 1：创建成功, 2：删除成功
    private int favorType;// 1：商品收藏,
    private String resObjJson;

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

    public String getResObjJson(){
        return resObjJson;
    }

    public void setResObjJson(String resObjJson){
        this.resObjJson = resObjJson;
    }
}

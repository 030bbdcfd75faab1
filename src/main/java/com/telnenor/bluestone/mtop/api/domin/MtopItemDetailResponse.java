/*
 * Item-detail response envelope whose payload is the ItemDetailInfo model itself, with no wrapper
 * data class; getData narrows the BaseOutDo return to that type.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.itemdetail.ItemDetailInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopItemDetailResponse extends BaseOutDo {

    private ItemDetailInfo data;

    @Override
    public ItemDetailInfo getData() {
        return data;
    }

    public void setData(ItemDetailInfo data) {
        this.data = data;
    }
}

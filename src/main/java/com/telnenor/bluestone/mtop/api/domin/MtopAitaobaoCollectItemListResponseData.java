/*
 * Payload of the item list response, holding the items and a member id.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Item;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAitaobaoCollectItemListResponseData implements IMTOPDataObject {
    private List<Item> mItems;
    private long mMemberId;

    public List<Item> getItems() {
        return mItems == null?new ArrayList<Item>():mItems;
    }

    public void setItems(List<Item> mResult) {
        this.mItems = mResult;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public void setMemberId(long mMemberId) {
        this.mMemberId = mMemberId;
    }
}

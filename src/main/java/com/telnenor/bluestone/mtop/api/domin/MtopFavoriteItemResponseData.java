package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Item;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of favorite items; result stays null until set.
 */
public class MtopFavoriteItemResponseData implements IMTOPDataObject {
    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public void setResult(List<Item> result) {
        this.result = result;
    }
}

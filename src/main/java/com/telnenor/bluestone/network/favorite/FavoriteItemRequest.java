/*
 * Loads one page of favorite items. MtopRequestCreator builds the request from the page and page
 * size, it is sent with sendSyncCallWithSession, and the list inside the response data comes back,
 * or an empty list if there is none.
 */
package com.telnenor.bluestone.network.favorite;

import com.telnenor.bluestone.model.Item;
import com.telnenor.bluestone.mtop.api.MtopApi;
import com.telnenor.bluestone.mtop.api.MtopRequestCreator;
import com.telnenor.bluestone.mtop.api.domin.MtopFavoriteItemResponse;
import com.telnenor.bluestone.network.AbsRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FavoriteItemRequest extends AbsRequest<List<Item>> {
    private IMTOPDataObject mIMTOPDataObject;

    public FavoriteItemRequest(int p, int pageSize) {
        super();
        mIMTOPDataObject = MtopRequestCreator.initFavoriteItemInputDO(p, pageSize);
    }

    @Override
    public List<Item> loadDataFromNetwork() throws Exception {
        MtopFavoriteItemResponse response = MtopApi.sendSyncCallWithSession(mIMTOPDataObject, MtopFavoriteItemResponse.class);
        List<Item> itemList = null;
        // If getData() returns null, the call on it throws before itemList is assigned. The catch
        // then still sees itemList as null and returns an empty list.
        try {
            itemList = response.getData().getResult();
            if (itemList != null) {
                return itemList;
            }
        } catch (NullPointerException e) {
            if (itemList == null) {
                return new ArrayList<Item>();
            } else {
                return null;
            }
        } finally {
            // Runs on every exit. Reassigning the local after a return value is already chosen
            // does not change that value, so this matters only when the result was null. In that
            // case line flow continues to the final return, which hands back the empty list made
            // here.
            if (itemList == null) {
                itemList = new ArrayList<Item>();
            }
        }
        return itemList;
    }

}

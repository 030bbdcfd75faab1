/*
 * Price payload holding a list of HistoryPrice entries that stays null until set. Unlike most data
 * classes in this package, it implements no IMTOPDataObject marker.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.itemdetail.HistoryPrice;

import java.util.List;

public class MtopItemPriceResponseData {

    private List<HistoryPrice> result;

    public List<HistoryPrice> getResult() {
        return result;
    }

    public void setResult(List<HistoryPrice> result) {
        this.result = result;
    }
}

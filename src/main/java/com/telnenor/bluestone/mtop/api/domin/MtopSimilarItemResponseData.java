/*
 * Data payload holding a list of recommended items as the result of a similar-item call; the list
 * stays null until setResult is called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.RecommendItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSimilarItemResponseData implements IMTOPDataObject {

    private List<RecommendItem> result;

    public List<RecommendItem> getResult() {
        return result;
    }

    public void setResult(List<RecommendItem> result) {
        this.result = result;
    }
}

/*
 * Holds the list of Collect records returned by a favorites query; result stays null until
 * setResult is called, so callers should check it before iterating.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Collect;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopFavoriteCollectResponseData implements IMTOPDataObject {
    private List<Collect> result;

    public List<Collect> getResult() {
        return result;
    }

    public void setResult(List<Collect> result) {
        this.result = result;
    }
}

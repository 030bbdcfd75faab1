/*
 * Data payload holding a list of Square objects as its result; the list stays null until setResult
 * is called.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Square;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopSquareResponseData implements IMTOPDataObject {

    private List<Square> result;

    public List<Square> getResult() {
        return result;
    }

    public void setResult(List<Square> result) {
        this.result = result;
    }
}

/*
 * Response wrapper whose overridden getData returns a Square payload rather than a generic data
 * object.
 */
package com.telnenor.bluestone.mtop.api.domin;

import com.telnenor.bluestone.model.Square;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopSquareResponse extends BaseOutDo {
    private Square data;

    @Override
    public Square getData() {
        return data;
    }

    public void setData(Square data) {
        this.data = data;
    }
}

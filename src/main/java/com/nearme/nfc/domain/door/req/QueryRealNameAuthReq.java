/*
 * Wraps one cplc for protostuff under tag 1 and for Java serialization. Changing the fixed
 * serialVersionUID breaks reading earlier serialized instances.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class QueryRealNameAuthReq implements Serializable {
    private static final long serialVersionUID = 5644355603893619382L;
    @Tag(1)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}

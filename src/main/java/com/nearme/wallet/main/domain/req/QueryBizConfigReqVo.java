/*
 * Request body with a nullable NFC flag under tag 1 and cplc under tag 2; unlike the similar
 * request types it is not Serializable and has only the default constructor.
 */
package com.nearme.wallet.main.domain.req;

import io.protostuff.Tag;

public class QueryBizConfigReqVo {

    @Tag(value = 1)
    private Boolean supportNfc;
    @Tag(value = 2)
    private String cplc;

    public Boolean getSupportNfc() {
        return supportNfc;
    }

    public void setSupportNfc(Boolean supportNfc) {
        this.supportNfc = supportNfc;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}

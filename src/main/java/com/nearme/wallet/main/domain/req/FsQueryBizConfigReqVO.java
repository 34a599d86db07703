/*
 * Request body whose only field, cplc, is sent under protostuff tag 1.
 */
package com.nearme.wallet.main.domain.req;

import io.protostuff.Tag;

/**
 *
 * 请求体
 *
 */
public class FsQueryBizConfigReqVO {
    @Tag(value = 1)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}

/*
 * Request body holding one userId under protostuff tag 1.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class QueryEidReqVO implements Serializable {
    private static final long serialVersionUID = 820034271285116326L;

    @Tag(1)
    private String userId;

    public QueryEidReqVO() {
    }

    public QueryEidReqVO(String userId) {
        this.userId = userId;
    }

    /**
     * No setter exists, so within this class only the constructor assigns userId.
     */
    public String getUserId() {
        return userId;
    }
}

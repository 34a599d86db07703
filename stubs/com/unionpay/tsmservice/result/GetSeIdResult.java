/*
 * Stand-in for the UnionPay TSM service SDK: the secure element's id.
 */
package com.unionpay.tsmservice.result;

public class GetSeIdResult extends TsmResult {
    private final String seId;

    public GetSeIdResult(String seId) {
        this.seId = seId;
    }

    public String getSeId() {
        return seId;
    }
}

/*
 * Stand-in for the UnionPay TSM service SDK: the plain values to encrypt.
 */
package com.unionpay.tsmservice.request;

import java.util.List;

public class EncryptDataRequestParams {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}

/*
 * Stand-in for the UnionPay TSM service SDK: the encrypted values, in the order asked.
 */
package com.unionpay.tsmservice.result;

import java.util.List;

public class EncryptDataResult extends TsmResult {
    private final List<String> encryptData;

    public EncryptDataResult(List<String> encryptData) {
        this.encryptData = encryptData;
    }

    public List<String> getEncryptData() {
        return encryptData;
    }
}

/*
 * Stand-in for the UnionPay TSM service SDK: "0" when the number is the device's own, "1" when it
 * differs, "2" when the device has no number.
 */
package com.unionpay.tsmservice.result;

public class CheckPhoneNumberResult extends TsmResult {
    private final String verifyStatus;

    public CheckPhoneNumberResult(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }
}

/*
 * Stand-in for the UnionPay TSM service SDK: the phone number to check against the device.
 */
package com.unionpay.tsmservice.request;

public class CheckUserPhoneNumberRequestParams {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}

/*
 * Plain holder for a payment result and error, zero and empty by default.
 */
package com.nearme.wallet.bank.helper;

public final class PayResultInfo {
    public int resultCode;
    public String resultMessage = "";
    public int errorCode;
    public String errorMessage = "";

    public PayResultInfo() {
        this.resultCode = 0;
        this.errorCode = 0;
    }
}

/*
 * Reports a failed card migration with the account id, an error type string, the app code and the
 * card number. The four-argument constructor takes them in that order, matching tags 1 to 4.
 * Because all four are Strings, swapped arguments compile without error and send the wrong values.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Reports a failed card migration.
 */
public class UploadShiftErrorReq {
    @Tag(1)
    private String accountId;
    /**
     * errorType is a plain string; this class does not limit its values.
     */
    @Tag(2)
    private String errorType;
    @Tag(3)
    private String appCode;
    @Tag(4)
    private String cardNo;

    public UploadShiftErrorReq() {
    }

    public UploadShiftErrorReq(String accountId, String errorType, String appCode, String cardNo) {
        this.accountId = accountId;
        this.errorType = errorType;
        this.appCode = appCode;
        this.cardNo = cardNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}

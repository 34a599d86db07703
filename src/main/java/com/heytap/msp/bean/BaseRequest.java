/*
 * Serializable bean describing the caller of an MSP call, with a getter and setter per field.
 * originAppPackageName is kept apart from appPackageName. toString shows only part of the fields.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * Who makes an MSP call: the request id, the business number, the SDK version, the calling
 * app (and the app that holds the business), and its app id.
 */
public class BaseRequest implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization compares this value instead of a hash
     * computed from the class.
     */
    private static final long serialVersionUID = 1L;

    private String requestId;
    private String bizNo;
    private String sdkVersion;
    private int sdkVersionCode;
    private String appPackageName;
    private String originAppPackageName;
    private String appID;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getOriginAppPackageName() {
        return originAppPackageName;
    }

    public void setOriginAppPackageName(String originAppPackageName) {
        this.originAppPackageName = originAppPackageName;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    @Override
    public String toString() {
        // Only requestId, bizNo, sdkVersion and appPackageName are printed; sdkVersionCode,
        // originAppPackageName and appID are left out, and null fields print as "null".
        return "requestId=" + requestId + ", bizNo=" + bizNo + ", sdk=" + sdkVersion + ", app=" + appPackageName;
    }
}

package com.heytap.msp.sdk.bean;

/**
 * A business asked about in a compatibility query: the version of the app holding it, its
 * number and the SDK version.
 */
public class CompatibleBizInfo {
    private String appVersion;
    private String bizNo;
    private String sdkVersion;

    public CompatibleBizInfo(String appVersion, String bizNo, String sdkVersion) {
        this.appVersion = appVersion;
        this.bizNo = bizNo;
        this.sdkVersion = sdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBizNo() {
        return bizNo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}

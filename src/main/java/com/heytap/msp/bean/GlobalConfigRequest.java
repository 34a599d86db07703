/*
 * Bean with three strings, the app package, SDK version and MSP version, each read and written
 * only through its getter and setter.
 */
package com.heytap.msp.bean;

/**
 * Asks the MSP servers for the SDK's global config.
 */
public class GlobalConfigRequest {
    private String appPackage;
    private String sdkVersion;
    private String mspVersion;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getMspVersion() {
        return mspVersion;
    }

    public void setMspVersion(String mspVersion) {
        this.mspVersion = mspVersion;
    }
}

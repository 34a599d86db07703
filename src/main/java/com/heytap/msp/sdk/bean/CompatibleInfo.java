/*
 * Plain holder of the device and app facts for a compatibility query, filled through setters;
 * every field is a string and stays null until set.
 */
package com.heytap.msp.sdk.bean;

/**
 * The device and app facts sent with a compatibility query.
 */
public class CompatibleInfo {
    private String appPackage;
    /**
     * Version name of the MSP app; SdkUtil.getCompatibleInfo fills it and puts an empty string
     * here when the app is not installed.
     */
    private String mspVersion;
    private String brand;
    private String model;
    private String osVersion;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getMspVersion() {
        return mspVersion;
    }

    public void setMspVersion(String mspVersion) {
        this.mspVersion = mspVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}

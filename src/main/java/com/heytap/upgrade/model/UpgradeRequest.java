package com.heytap.upgrade.model;

/**
 * What the upgrade check tells the server about the app and the device.
 */
public class UpgradeRequest {
    public String productCode;
    public String preVersionCode;
    public String versionCode;
    public String platform;
    public String systemType = "android";
    public String romVersion;
    public String mobileName;
    public String brand;
    public String region;
    public String openId;
    public String openIdSecret;

    @Override
    public String toString() {
        return "UpgradeRequest{productCode=" + productCode + ", versionCode=" + versionCode + ", brand=" + brand
                + ", mobile=" + mobileName + ", region=" + region + '}';
    }
}

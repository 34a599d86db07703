package com.heytap.msp.sdk.bean;

/**
 * The MSP app download: its URL and MD5.
 */
public class UpgradeBean {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

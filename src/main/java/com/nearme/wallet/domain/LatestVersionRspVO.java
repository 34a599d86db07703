/*
 * Describes the newest available version returned by a version check: a flag, the version string,
 * a download URL, a file name, a save path and an md5 value. It is a plain protostuff-tagged,
 * Serializable value with getters, setters and an all-fields constructor.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class LatestVersionRspVO implements Serializable {
    /**
     * Must stay unchanged for Java-serialized copies of this class to read back.
     */
    private static final long serialVersionUID = 8684526034639979513L;

    /**
     * latestVersionFlag is a boxed Boolean and stays null when the field is absent, so unboxing it
     * directly can throw NullPointerException.
     */
    @Tag(1) private Boolean latestVersionFlag;
    @Tag(2) private String latestVersion;
    @Tag(3) private String downloadUrl;
    @Tag(4) private String fileName;
    @Tag(5) private String savePath;
    /**
     * Held as plain text; nothing here checks its format or length.
     */
    @Tag(6) private String md5;

    public Boolean getLatestVersionFlag() {
        return latestVersionFlag;
    }

    public void setLatestVersionFlag(Boolean latestVersionFlag) {
        this.latestVersionFlag = latestVersionFlag;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public LatestVersionRspVO() {

    }

    /**
     * Assigns all six fields in declaration order; five of them are Strings, so swapped arguments
     * compile without error and land in the wrong fields.
     */
    public LatestVersionRspVO(Boolean latestVersionFlag, String latestVersion, String downloadUrl, String fileName,
                              String savePath, String md5) {
        this.latestVersionFlag = latestVersionFlag;
        this.latestVersion = latestVersion;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.savePath = savePath;
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // Lists every field, with each String in quotes.
        return "LatestVersionRspVO{" +
                "latestVersionFlag=" + latestVersionFlag +
                ", latestVersion='" + latestVersion + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileName='" + fileName + '\'' +
                ", savePath='" + savePath + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}

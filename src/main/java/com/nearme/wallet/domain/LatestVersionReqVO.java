/*
 * Carries six String values of a version request in a form protostuff can serialize, each field
 * bound to a numbered @Tag. Two objects are equal when all six fields are equal, nulls included,
 * and hashCode hashes the same six, so the pair stays consistent for use in sets and maps.
 * toString prints every field by name.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Asks for the latest version of a trusted application (TA).
 */
public class LatestVersionReqVO implements Serializable {
    /**
     * Tags 1 to 6 identify the fields in the protostuff encoding; the other side decodes by these
     * numbers, so changing or reusing a tag breaks the exchange, while renaming a field does not.
     */
    @Tag(1)
    private String appId;
    @Tag(2)
    private String appPackage;
    @Tag(3)
    private String taName;
    @Tag(4)
    private String taVersion;
    @Tag(5)
    private String model;
    @Tag(6)
    private String signature;


    public LatestVersionReqVO() {
    }

    /**
     * Sets all six fields in tag order; each is a String, so swapped arguments still compile.
     */
    public LatestVersionReqVO(String appId, String appPackage, String taName, String taVersion, String model, String signature) {
        this.appId = appId;
        this.appPackage = appPackage;
        this.taName = taName;
        this.taVersion = taVersion;
        this.model = model;
        this.signature = signature;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getTaName() {
        return taName;
    }

    public void setTaName(String taName) {
        this.taName = taName;
    }

    public String getTaVersion() {
        return taVersion;
    }

    public void setTaVersion(String taVersion) {
        this.taVersion = taVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(o instanceof LatestVersionReqVO)) {
            return false;
        }
        LatestVersionReqVO that = (LatestVersionReqVO) o;
        return Objects.equals(appId, that.appId) && Objects.equals(appPackage, that.appPackage) && Objects.equals(taName, that.taName) && Objects.equals(taVersion, that.taVersion) && Objects.equals(model, that.model) && Objects.equals(signature, that.signature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, appPackage, taName, taVersion, model, signature);
    }

    @Override
    public String toString() {
        return "LatestVersionReqVO{" + "appId=" + appId + ", " + "appPackage=" + appPackage + ", " + "taName=" + taName + ", " + "taVersion=" + taVersion + ", " + "model=" + model + ", " + "signature=" + signature + "}";
    }
}

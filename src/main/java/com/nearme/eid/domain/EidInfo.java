/*
 * Mutable holder for seven string attributes, filled one at a time through setters and read back
 * through matching getters. No field is validated, defaulted or checked against another, so any of
 * them may still be null when read; the only derived output is the toString text.
 */
package com.nearme.eid.domain;

public class EidInfo {
    private String idcarrier;
    private String issuerOrg;
    private String carrierType;
    private String cosVersion;
    private String fwVersion;
    private String developer;
    private String appletVersion;

    public String getIdcarrier() {
        return idcarrier;
    }

    public void setIdcarrier(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getIssuerOrg() {
        return issuerOrg;
    }

    public void setIssuerOrg(String issuerOrg) {
        this.issuerOrg = issuerOrg;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCosVersion() {
        return cosVersion;
    }

    public void setCosVersion(String cosVersion) {
        this.cosVersion = cosVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getAppletVersion() {
        return appletVersion;
    }

    public void setAppletVersion(String appletVersion) {
        this.appletVersion = appletVersion;
    }

    /**
     * Builds a fixed-order text of all seven fields, each wrapped in single quotes. An unset field
     * prints as the word null, so with only idcarrier set to A the result starts
     * EidInfo{idcarrier='A', issuerOrg='null'.
     */
    @Override
    public String toString() {
        return "EidInfo{" +
                "idcarrier='" + idcarrier + '\'' +
                ", issuerOrg='" + issuerOrg + '\'' +
                ", carrierType='" + carrierType + '\'' +
                ", cosVersion='" + cosVersion + '\'' +
                ", fwVersion='" + fwVersion + '\'' +
                ", developer='" + developer + '\'' +
                ", appletVersion='" + appletVersion + '\'' +
                '}';
    }
}

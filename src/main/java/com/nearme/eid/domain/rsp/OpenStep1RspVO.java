/*
 * Holds five string values, certCmd, issuerOrgId, carrierSn, appEidCode and aid, tagged 1 through
 * 5 for protostuff, and is also Java-serializable with a fixed version id. The five-argument
 * constructor fills them in tag order, the setters allow partial filling, and toString prints all
 * five quoted.
 */
package com.nearme.eid.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * eid开通第一步返回结果VO，PB类
 */
public class OpenStep1RspVO implements Serializable {

    private static final long serialVersionUID = -2860825695921083451L;

    /**
     * 证书命令
     */
    @Tag(1)
    private String certCmd;

    /**
     * 签发机构id
     */
    @Tag(2)
    private String issuerOrgId;

    /**
     * 载体序列号
     */
    @Tag(3)
    private String carrierSn;

    /**
     * Tag 4, with the same field name and type as the single field of GetAppEidCodeRspVO.
     */
    @Tag(4)
    private String appEidCode;

    /**
     * aid
     */
    @Tag(5)
    private String aid;

    public OpenStep1RspVO() {
        super();
    }

    /**
     * Argument order matches tag order 1 to 5. Because all five parameters are Strings, swapping
     * two still compiles but stores the values in the wrong fields.
     */
    public OpenStep1RspVO(String certCmd, String issuerOrgId, String carrierSn, String appEidCode, String aid) {
        this.certCmd = certCmd;
        this.issuerOrgId = issuerOrgId;
        this.carrierSn = carrierSn;
        this.appEidCode = appEidCode;
        this.aid = aid;
    }

    public String getCertCmd() {
        return certCmd;
    }

    public void setCertCmd(String certCmd) {
        this.certCmd = certCmd;
    }

    public String getIssuerOrgId() {
        return issuerOrgId;
    }

    public void setIssuerOrgId(String issuerOrgId) {
        this.issuerOrgId = issuerOrgId;
    }

    public String getCarrierSn() {
        return carrierSn;
    }

    public void setCarrierSn(String carrierSn) {
        this.carrierSn = carrierSn;
    }

    public String getAppEidCode() {
        return appEidCode;
    }

    public void setAppEidCode(String appEidCode) {
        this.appEidCode = appEidCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public String toString() {
        // Every field is quoted, so a null value appears as the text 'null', for example
        // aid='null'.
        return "OpenStep1RspVO{" +
                "certCmd='" + certCmd + '\'' +
                ", issuerOrgId='" + issuerOrgId + '\'' +
                ", carrierSn='" + carrierSn + '\'' +
                ", appEidCode='" + appEidCode + '\'' +
                ", aid='" + aid + '\'' +
                '}';
    }
}

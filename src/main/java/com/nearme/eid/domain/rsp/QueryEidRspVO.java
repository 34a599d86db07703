/*
 * Holds an Integer hasEid, an eidInfo string and an orgName string under protostuff tags 1 to 3,
 * and is Java-serializable with a fixed version id.
 */
package com.nearme.eid.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class QueryEidRspVO implements Serializable {

    private static final long serialVersionUID = -6174184060131541861L;

    /**
     * Boxed Integer, so it may be null; the values it can take are not defined here.
     */
    @Tag(1)
    private Integer hasEid;

    @Tag(2)
    private String eidInfo;
    /**
     * 发卡的机构名
     */
    @Tag(3)
    private String orgName;

    public QueryEidRspVO() {
    }

    /**
     * Sets only hasEid and eidInfo, so orgName stays null until setOrgName is called, and toString
     * then prints orgName='null'.
     */
    public QueryEidRspVO(Integer hasEid, String eidInfo) {
        this.hasEid = hasEid;
        this.eidInfo = eidInfo;
    }

    public Integer getHasEid() {
        return hasEid;
    }

    public void setHasEid(Integer hasEid) {
        this.hasEid = hasEid;
    }

    public String getEidInfo() {
        return eidInfo;
    }

    public void setEidInfo(String eidInfo) {
        this.eidInfo = eidInfo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public String toString() {
        return "QueryEidRspVO{" +
                "hasEid=" + hasEid +
                ", eidInfo='" + eidInfo + '\'' +
                ", orgName='" + orgName + '\'' +
                '}';
    }
}

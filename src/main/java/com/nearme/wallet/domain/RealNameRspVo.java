/*
 * Real-name reply payload with name, idNo and a userInfo flag, decoded by protostuff; it is the
 * type the real-name request binds its response to.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class RealNameRspVo implements Serializable {

    private static final long serialVersionUID = -6321443402150372968L;

    @Tag(1)
    private String name;
    @Tag(2)
    private String idNo;
    /**
     * Boxed Boolean, null when the reply omits it.
     */
    @Tag(3)
    private Boolean userInfo;

    public RealNameRspVo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Boolean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Boolean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Takes name and then idNo, both Strings, so swapping them compiles without error.
     */
    public RealNameRspVo(String name, String idNo, Boolean userInfo) {
        this.name = name;
        this.idNo = idNo;
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "RealNameRspVo{" +
                "name='" + name + '\'' +
                ", idNo='" + idNo + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}

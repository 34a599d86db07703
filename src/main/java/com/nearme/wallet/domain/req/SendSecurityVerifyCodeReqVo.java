/*
 * Holds four protostuff-tagged Strings, flowNo, operate, scene and verifyCode, with equality,
 * hashing and toString over all four.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Sends or checks a security verification code of a flow.
 */
public class SendSecurityVerifyCodeReqVo implements Serializable {
    @Tag(1)
    private String flowNo;
    /**
     * operate and scene are free Strings; no set of allowed values is checked here, so any text is
     * passed on as given.
     */
    @Tag(2)
    private String operate;
    @Tag(3)
    private String scene;
    /**
     * May stay null when only the other three fields are set; equals treats two nulls as equal.
     */
    @Tag(4)
    private String verifyCode;

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SendSecurityVerifyCodeReqVo)) {
            return false;
        }
        SendSecurityVerifyCodeReqVo that = (SendSecurityVerifyCodeReqVo) o;
        // Compares all four fields in tag order; a difference in verifyCode alone makes two
        // requests unequal.
        return Objects.equals(flowNo, that.flowNo) && Objects.equals(operate, that.operate) && Objects.equals(scene, that.scene) && Objects.equals(verifyCode, that.verifyCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flowNo, operate, scene, verifyCode);
    }

    @Override
    public String toString() {
        return "SendSecurityVerifyCodeReqVo{" + "flowNo=" + flowNo + ", " + "operate=" + operate + ", " + "scene=" + scene + ", " + "verifyCode=" + verifyCode + "}";
    }
}

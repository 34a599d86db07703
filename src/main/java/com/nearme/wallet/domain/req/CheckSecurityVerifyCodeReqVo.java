/*
 * Request value that pairs a verification code with the flow number it belongs to and the
 * operation being verified, sent as protostuff fields 1 to 3 with plain pass-through accessors.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class CheckSecurityVerifyCodeReqVo {

    @Tag(1)
    private String flowNo;// 唯一流水号

    @Tag(2)
    private String verifyCode;// 验证码

    @Tag(3)
    private String operate;// 操作枚举：MODIFY_PRE/RESET_PWD

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

}

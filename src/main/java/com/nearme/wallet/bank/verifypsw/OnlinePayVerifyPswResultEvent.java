/*
 * Plain mutable event that the presenter fills and posts on the default EventBus to report the
 * outcome of a payment password check, with the signing key index and signed data on success.
 */
package com.nearme.wallet.bank.verifypsw;

/**
 * 校验支付密码后返回的结果
 */
public final class OnlinePayVerifyPswResultEvent {
    /**
     * Defaults to "5", which neither listed outcome uses; the presenter always overwrites it, with
     * "1" after a signed success and "2" on cancel, dismissal, stop or timeout.
     */
    public String operate = "5";//1验证成功，2取消验证
    /**
     * 验证方式
     */
    public int verifyMethod = -1;
    public String secretKeyIndex = "";
    public String signedData = "";
    private String message = "";//返回的文案信息

    public String orderNumber = "";//本次支付的订单号
    public String aid = "";
    public final void setOperate(String operate) {
        this.operate = operate;
    }

    @Override
    public final String toString() {
        return "OnlinePayVerifyPswResultEvent{" +
                "operate='" + operate + '\'' +
                ", msg='" + message + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", aid='" + aid + '\'' +
                ", verifyMethod=" + verifyMethod +
                ", secretKeyIndex='" + secretKeyIndex + '\'' +
                ", signedData='" + signedData + '\'' +
                '}';
    }
}

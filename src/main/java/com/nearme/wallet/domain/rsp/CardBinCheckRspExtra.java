/*
 * Combines a CGBCardBinCheckRspVO with a bank number and a virtual card number, passing the bank
 * and card reads straight through to the wrapped object.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;

/**
 * @Description: Card BIN Check Response Extra
 */
public class CardBinCheckRspExtra {

    /**
     * Every delegating getter needs this; only the three-argument constructor sets it, so after
     * the no-argument constructor those getters throw NullPointerException.
     */
    private CGBCardBinCheckRspVO rsp;
    private String bankNum;
    private String virtualCardNo;

    public CardBinCheckRspExtra(CGBCardBinCheckRspVO rsp, String bankNum, String virtualCardNo) {
        this.rsp = rsp;
        this.bankNum = bankNum;
        this.virtualCardNo = virtualCardNo;
    }

    public CardBinCheckRspExtra(){

    }

    public String getBankNum() {
        return bankNum;
    }

    public String getBankName() {
        return rsp.getBankName();
    }

    public String getBankLogo() {
        return rsp.getBankLogo();
    }

    public String getCardType() {
        return rsp.getCardType();
    }

    public String getBankCode() {
        return rsp.getBankCode();
    }

    public String getTcUrl() {
        return rsp.getTcUrl();
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }
}

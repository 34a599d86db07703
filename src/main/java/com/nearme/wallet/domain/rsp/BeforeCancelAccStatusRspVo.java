/*
 * Bundles account-level values into one protostuff-tagged bean: a balance, card counts,
 * verification flags, loan and wealth details, and a nested PreCancelAcctStatusRspVO under tag 18.
 * Each field has a plain getter and setter, and a reader pulls whatever values it needs from the
 * one object. Tags 1 to 18 identify the fields in the serialized form and must not be reused or
 * renumbered.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * @Description: Before Cancel Account Status Response
 */
public class BeforeCancelAccStatusRspVo implements Serializable {

    /**
     * Most fields use boxed types, so a value the response left out stays null rather than zero or
     * false, and readers must null-check before unboxing.
     */
    @Tag(1)
    private Long balance;// balance
    @Tag(2)
    private String accountStatus;//account status
    @Tag(3)
    private Integer oppoPayBankCardCnt;// pay bank bind card count
    @Tag(4)
    private Integer doorCardCnt;// door card count
    /**
     * Boolean flags here are three-valued: TRUE, FALSE, or null when absent; using a null one
     * directly in an if throws NullPointerException on unboxing.
     */
    @Tag(5)
    private Boolean openStAccount;//is opened account
    @Tag(6)
    private Boolean realName;// is user real name auth
    @Tag(7)
    private Boolean existPin;// is pin set
    @Tag(8)
    private String virtualCardRefId;//virtual card ref id
    @Tag(9)
    private String loanStatus;//loan status
    @Tag(10)
    private String loanMsg;//loan msg
    @Tag(11)
    private String loanUrl;//loan url
    /**
     * Unlike the other flags this one is a primitive boolean, so when unset it reads as false
     * rather than null, and its getter is isWealthStatus.
     */
    @Tag(12)
    private boolean wealthStatus;//exist wealth
    @Tag(13)
    private Long wealthTotalAsset;//wealth total asset
    @Tag(14)
    private Integer wealthSuspendingTx;//wealth suspending tx
    /**
     * The accessors keep the field's lowercase leading e, giving geteIdOpenStatus and
     * seteIdOpenStatus.
     */
    @Tag(15)
    private Boolean eIdOpenStatus;//eid open status
    @Tag(16)
    private Integer assetNum; // account asset num
    @Tag(17)
    private Integer wealthBalanceNum;//exist wealth balance num
    /**
     * May be null; the getter returns the stored reference, so changes made to the returned object
     * show in this one too.
     */
    @Tag(18)
    private PreCancelAcctStatusRspVO preCancelAcctStatusRspVo;//pre-cancel account status

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public Integer getOppoPayBankCardCnt() {
        return oppoPayBankCardCnt;
    }

    public void setOppoPayBankCardCnt(Integer oppoPayBankCardCnt) {
        this.oppoPayBankCardCnt = oppoPayBankCardCnt;
    }

    public Integer getDoorCardCnt() {
        return doorCardCnt;
    }

    public void setDoorCardCnt(Integer doorCardCnt) {
        this.doorCardCnt = doorCardCnt;
    }

    public Boolean getOpenStAccount() {
        return openStAccount;
    }

    public void setOpenStAccount(Boolean openStAccount) {
        this.openStAccount = openStAccount;
    }

    public Boolean getRealName() {
        return realName;
    }

    public void setRealName(Boolean realName) {
        this.realName = realName;
    }

    public Boolean getExistPin() {
        return existPin;
    }

    public void setExistPin(Boolean existPin) {
        this.existPin = existPin;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getLoanStatus() {
        return loanStatus;
    }

    public void setLoanStatus(String loanStatus) {
        this.loanStatus = loanStatus;
    }

    public String getLoanMsg() {
        return loanMsg;
    }

    public void setLoanMsg(String loanMsg) {
        this.loanMsg = loanMsg;
    }

    public String getLoanUrl() {
        return loanUrl;
    }

    public void setLoanUrl(String loanUrl) {
        this.loanUrl = loanUrl;
    }

    public boolean isWealthStatus() {
        return wealthStatus;
    }

    public void setWealthStatus(boolean wealthStatus) {
        this.wealthStatus = wealthStatus;
    }

    public Long getWealthTotalAsset() {
        return wealthTotalAsset;
    }

    public void setWealthTotalAsset(Long wealthTotalAsset) {
        this.wealthTotalAsset = wealthTotalAsset;
    }

    public Integer getWealthSuspendingTx() {
        return wealthSuspendingTx;
    }

    public void setWealthSuspendingTx(Integer wealthSuspendingTx) {
        this.wealthSuspendingTx = wealthSuspendingTx;
    }

    public Boolean geteIdOpenStatus() {
        return eIdOpenStatus;
    }

    public void seteIdOpenStatus(Boolean eIdOpenStatus) {
        this.eIdOpenStatus = eIdOpenStatus;
    }

    public Integer getAssetNum() {
        return assetNum;
    }

    public void setAssetNum(Integer assetNum) {
        this.assetNum = assetNum;
    }

    public Integer getWealthBalanceNum() {
        return wealthBalanceNum;
    }

    public void setWealthBalanceNum(Integer wealthBalanceNum) {
        this.wealthBalanceNum = wealthBalanceNum;
    }

    public PreCancelAcctStatusRspVO getPreCancelAcctStatusRspVo() {
        return preCancelAcctStatusRspVo;
    }

    public void setPreCancelAcctStatusRspVo(PreCancelAcctStatusRspVO preCancelAcctStatusRspVo) {
        this.preCancelAcctStatusRspVo = preCancelAcctStatusRspVo;
    }
}

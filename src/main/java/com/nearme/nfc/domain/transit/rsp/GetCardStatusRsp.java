/*
 * Card status reply: the status and name strings, the shift-out time and device name, the current
 * state, the balance, the aid and the app code, decoded by protostuff tags 1 to 8. Every field is
 * an object type, so any tag the sender omits reads as null rather than a default value.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

public class GetCardStatusRsp {

    /**
     * The status and state values are kept as free strings, so the compiler checks no fixed set of
     * values here.
     */
    @Tag(1)
    private String cardStatus;
    @Tag(2)
    private String cardName;
    /**
     * A boxed Long that is null when absent; auto-unboxing it to long would throw
     * NullPointerException.
     */
    @Tag(3)
    private Long shiftOutTime;
    @Tag(4)
    private String shiftOutDeviceName;
    @Tag(5)
    private String currentState;
    /**
     * A boxed Integer with the same null risk as shiftOutTime, so check it for null before doing
     * arithmetic with it.
     */
    @Tag(6)
    private Integer balance;
    @Tag(7)
    private String aid;
    @Tag(8)
    private String appCode;

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public Long getShiftOutTime() {
        return shiftOutTime;
    }

    public void setShiftOutTime(Long shiftOutTime) {
        this.shiftOutTime = shiftOutTime;
    }

    public String getShiftOutDeviceName() {
        return shiftOutDeviceName;
    }

    public void setShiftOutDeviceName(String shiftOutDeviceName) {
        this.shiftOutDeviceName = shiftOutDeviceName;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

}

/*
 * Holds one record as plain fields with getters and setters, with no checks or logic of its own.
 * DaoSession registers this class with its BusConsumeRecordsDao, so that DAO is what reads and
 * writes these objects to the database.
 */
package com.nearme.wallet.db;

/**
 * One transit card transaction read from the card, stored until uploaded.
 */
public class BusConsumeRecords {
    private String recordId;
    private String cardNo;
    private String aid;
    private String serialNumber;
    /**
     * creditLine and balance are boxed Integer, so they can hold null for "no value", while amount
     * and type are int and default to 0.
     */
    private Integer creditLine;
    private int amount;
    private Integer balance;
    private int type;
    private long time;
    private String terminalCode;
    /**
     * A record starts as not uploaded (false) unless the full constructor or a setter says
     * otherwise.
     */
    private boolean isUpload;

    /**
     * Leaves every reference field null and every number 0, for callers that fill the record
     * through setters.
     */
    public BusConsumeRecords() {
    }

    /**
     * Takes the fields in declaration order, and several neighbouring arguments share a type, so
     * swapping, say, cardNo and aid still compiles and stores the wrong values.
     */
    public BusConsumeRecords(String recordId, String cardNo, String aid, String serialNumber, Integer creditLine, int amount, Integer balance, int type, long time, String terminalCode, boolean isUpload) {
        this.recordId = recordId;
        this.cardNo = cardNo;
        this.aid = aid;
        this.serialNumber = serialNumber;
        this.creditLine = creditLine;
        this.amount = amount;
        this.balance = balance;
        this.type = type;
        this.time = time;
        this.terminalCode = terminalCode;
        this.isUpload = isUpload;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(Integer creditLine) {
        this.creditLine = creditLine;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * getIsUpload and isUpload read the same field, and both setter pairs write it, so either
     * naming may be used with the same effect.
     */
    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        this.isUpload = upload;
    }
}

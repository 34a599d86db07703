/*
 * Carries the query for one page of a card's transaction records, identified by card number and
 * aid, together with a time, a page number and a page size. Protostuff encodes each field under
 * its @Tag number, so the tags must stay as they are for the receiving side to read the message.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * One page of transaction records of a card.
 */
public class ListTraRecReq {
    @Tag(1)
    private String cardNo;
    @Tag(2)
    private String aid;
    @Tag(3)
    private long transTime;
    /**
     * pageNum and pageSize are plain ints, so each reads 0 until its setter is called.
     */
    @Tag(4)
    private int pageNum;
    @Tag(5)
    private int pageSize;
    @Tag(6)
    private String serialNumber;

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

    public long getTransTime() {
        return transTime;
    }

    public void setTransTime(long transTime) {
        this.transTime = transTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

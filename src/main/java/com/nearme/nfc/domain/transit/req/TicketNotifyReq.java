/*
 * Registers a ride reminder with the card's aid, the reminder time, a timestamp, a token and the
 * app code. The five-argument constructor sets all of them in one step.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Registers a ride reminder for a card.
 */
public class TicketNotifyReq {
    @Tag(1)
    private String aid;
    /**
     * remindTime and timestamp are longs, so they read 0 when only the no-argument constructor is
     * used and no setter is called. Nothing here checks that they are set.
     */
    @Tag(2)
    private long remindTime;
    @Tag(3)
    private long timestamp;
    /**
     * token is passed through as given; this class neither creates nor checks it.
     */
    @Tag(4)
    private String token;
    @Tag(5)
    private String appCode;

    public TicketNotifyReq() {
    }

    public TicketNotifyReq(String aid, long remindTime, long timestamp, String token, String appCode) {
        this.aid = aid;
        this.remindTime = remindTime;
        this.timestamp = timestamp;
        this.token = token;
        this.appCode = appCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}

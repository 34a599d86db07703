/*
 * Holds what was read from a physical card (uid, atqa, sak, sector count, encryption flag and
 * data) as a plain bean whose getters and setters only store and return values, so it can be
 * turned into JSON.
 */
package com.nearme.wallet.entrance.model;

/** The read physical card, sent as JSON to the issuer when it is copied to the phone. */
public class CardInfo {
    private String uid;
    private String atqa;
    private String sak;
    /**
     * No setter checks its input; until set, the strings stay null, sectorCount stays 0 and
     * encrypted stays false.
     */
    private int sectorCount;
    private boolean encrypted;
    private String data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAtqa() {
        return atqa;
    }

    public void setAtqa(String atqa) {
        this.atqa = atqa;
    }

    public String getSak() {
        return sak;
    }

    public void setSak(String sak) {
        this.sak = sak;
    }

    public int getSectorCount() {
        return sectorCount;
    }

    public void setSectorCount(int sectorCount) {
        this.sectorCount = sectorCount;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

package com.nearme.nfc;

/**
 * The UnionPay pay tag last tapped: its id, its tap counter and its UID (hex), handed to the tag-pay
 * page.
 */
public final class SmartPayManager {

    private static final SmartPayManager INSTANCE = new SmartPayManager();

    private String nfcTagId = "";
    private String nfcTagCount = "";
    private String nfcTag = "";

    private SmartPayManager() {
    }

    public static SmartPayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setTag(String nfcTagId, String nfcTagCount, String nfcTag) {
        this.nfcTagId = nfcTagId == null ? "" : nfcTagId;
        this.nfcTagCount = nfcTagCount == null ? "" : nfcTagCount;
        this.nfcTag = nfcTag == null ? "" : nfcTag;
    }

    public synchronized String getNfcTagId() {
        return nfcTagId;
    }

    public synchronized String getNfcTagCount() {
        return nfcTagCount;
    }

    public synchronized String getNfcTag() {
        return nfcTag;
    }
}

package com.nearme.wallet.sdk.nfc.service;

/**
 * A card operation another app asked the transit service for: the card (app code, AID), the
 * operation, its order, the calling app, the user's mobile number, the extra data and, for a
 * deletion or migration out, the balance read from the card.
 */
final class ScriptMessage {
    public String appCode;
    public String aid;
    public String actionType;
    public String orderNo;
    public String packageName;
    public String mobileNum;
    public String extraInfo;
    public Integer balance;

    String getPackageName() {
        return packageName;
    }
}

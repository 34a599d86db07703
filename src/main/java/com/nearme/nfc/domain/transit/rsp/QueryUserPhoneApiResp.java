/*
 * Protostuff-serialized response holding whether the phone is collected, two strings for strategy
 * and collection type, and the phone itself. The getters and setters store and return values as
 * given, with no checks.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Whether and how the user's phone is collected for a card.
 */
public class QueryUserPhoneApiResp {
    @Tag(1)
    private boolean phoneCollected;
    @Tag(2)
    private String collectPhoneStrategy;
    @Tag(3)
    private String phone;
    @Tag(4)
    private String collectionType;

    public boolean isPhoneCollected() {
        return phoneCollected;
    }

    public void setPhoneCollected(boolean phoneCollected) {
        this.phoneCollected = phoneCollected;
    }

    public String getCollectPhoneStrategy() {
        return collectPhoneStrategy;
    }

    public void setCollectPhoneStrategy(String collectPhoneStrategy) {
        this.collectPhoneStrategy = collectPhoneStrategy;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }
}

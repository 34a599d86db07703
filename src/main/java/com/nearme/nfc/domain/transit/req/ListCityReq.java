package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * City list, only when newer than the version the app holds.
 */
public class ListCityReq {
    @Tag(1)
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}

/*
 * Holds a community's id and name as a protostuff message; the id is a boxed Long, so a record
 * without one reads as null rather than 0.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * A community with door cards.
 */
public class Community {
    @Tag(1)
    private Long communityId;
    @Tag(2)
    private String communityName;

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}

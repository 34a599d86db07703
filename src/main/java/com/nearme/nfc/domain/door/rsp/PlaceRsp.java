/*
 * Holds the community list of Place entries from the place reply; it is null when tag 1 is absent.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

public class PlaceRsp {

    @Tag(1)
    private List<Place> communityList;

    public List<Place> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<Place> communityList) {
        this.communityList = communityList;
    }
}

/*
 * Describes one page query as a protostuff message; the paging fields are primitive ints, so an
 * unset page or size is sent as 0 rather than left absent, while the city code and name may be
 * null.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * One page of the communities of a city, optionally matching a name.
 */
public class CommunityReq {
    @Tag(1)
    private String cityCode;
    /**
     * No range check: any int, including zero or negative, is accepted as given.
     */
    @Tag(2)
    private int currentPage;
    @Tag(3)
    private int pageSize;
    @Tag(4)
    private String communityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}

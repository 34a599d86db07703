/*
 * Returns one page of communities with a total count from which a caller can work out the page
 * count, e.g. a total of 45 with page size 20 gives three pages; totalCount is a boxed Integer and
 * may be null, as may the list.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * One page of communities.
 */
public class CommunityRsp {
    @Tag(1)
    private List<Community> communityList;
    @Tag(2)
    private Integer totalCount;

    public List<Community> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<Community> communityList) {
        this.communityList = communityList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}

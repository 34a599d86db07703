/*
 * Payload of the badge list reply: a list of BadgeInfoVo entries plus a PageTreeVo, both
 * protostuff-tagged and Serializable.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class BadgeRspVo implements Serializable {

    private static final long serialVersionUID = -8714730942629890319L;

    /**
     * No default list is assigned, so this is null when the reply carries no badges.
     */
    @Tag(1)
    private List<BadgeInfoVo> badgeInfoList;

    /**
     * Null when the reply omits the tree.
     */
    @Tag(2)
    private PageTreeVo pageTreeDto;

    public List<BadgeInfoVo> getBadgeInfoList() {
        return badgeInfoList;
    }

    public void setBadgeInfoList(List<BadgeInfoVo> badgeInfoList) {
        this.badgeInfoList = badgeInfoList;
    }

    public PageTreeVo getPageTreeDto() {
        return pageTreeDto;
    }

    public void setPageTreeDto(PageTreeVo pageTreeDto) {
        this.pageTreeDto = pageTreeDto;
    }

    @Override
    public String toString() {
        // Prints only the badge list; pageTreeDto is left out.
        return "BadgeRspVo{" +
                "badgeInfoList=" + badgeInfoList +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

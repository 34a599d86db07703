/*
 * Wraps the list of clicked badges sent in one click report, serialized under protostuff tag 1;
 * the list can only be set here, not read back.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.util.List;

public class BadgeClickReqVo {

    private static final long serialVersionUID = -8398091630517462664L;

    @Tag(1)
    private List<BadgeClickInfoVo> badgeClickInfoVoList;

    public void setBadgeClickInfoVoList(List<BadgeClickInfoVo> badgeClickInfoVoList) {
        this.badgeClickInfoVoList = badgeClickInfoVoList;
    }
}

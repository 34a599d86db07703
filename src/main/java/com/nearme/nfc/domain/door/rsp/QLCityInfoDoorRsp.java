/*
 * Top level of the city list reply: a list of letter groups, each a QLCityInfoLetterDoorRsp
 * holding its own cities.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 *   Response:
 *
 *     qlCityInfoLetterRsps: array
 *     城市信息数据
 */
public class QLCityInfoDoorRsp {
    /**
     * Null when the message carries no tag 1.
     */
    @Tag(1)
    private List<QLCityInfoLetterDoorRsp> qlCityInfoLetterRsps;

    public List<QLCityInfoLetterDoorRsp> getQlCityInfoLetterRsps() {
        return qlCityInfoLetterRsps;
    }

    public void setQlCityInfoLetterRsps(List<QLCityInfoLetterDoorRsp> qlCityInfoLetterRsps) {
        this.qlCityInfoLetterRsps = qlCityInfoLetterRsps;
    }

}

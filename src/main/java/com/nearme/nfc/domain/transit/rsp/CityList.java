/*
 * Holds a city list reply: the CityCardDTO entries under tag 1 and a long version under tag 2,
 * which reads as 0 when absent.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 城市列表
 */

public class CityList {

    /**
     * 城市列表
     */
    @Tag(1)
    private List<CityCardDTO> list;
    /**
     * 版本号
     */
    @Tag(2)
    private long version;

    public List<CityCardDTO> getList() {
        return list;
    }

    public void setList(List<CityCardDTO> list) {
        this.list = list;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

}

/*
 * Carries the list of CDN source results returned by the configuration request. The list is stored
 * under protostuff tag 1, and toString serves logging.
 */
package com.nearme.offline.respo;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

public class CdnDegradeRespVo implements Serializable {

    @Tag(1)
    private List<CDNSourceResult> list;

    public List<CDNSourceResult> getList() {
        return list;
    }

    public void setList(List<CDNSourceResult> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CdnDegradeRespVo{" +
                "list=" + list +
                '}';
    }
}

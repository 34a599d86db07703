/*
 * Body of a compatibility query for several businesses: the device facts are fixed at
 * construction, while the business list is set afterwards.
 */
package com.heytap.msp.sdk.bean;

import java.util.List;

/**
 * A compatibility query for several businesses.
 */
public class CompatibleMultiBizRequest {
    private final CompatibleInfo info;
    /**
     * Null until setItems is called; the list reference passed in is held as given.
     */
    private List<CompatibleBizInfo> items;

    public CompatibleMultiBizRequest(CompatibleInfo info) {
        this.info = info;
    }

    public CompatibleInfo getInfo() {
        return info;
    }

    public List<CompatibleBizInfo> getItems() {
        return items;
    }

    public void setItems(List<CompatibleBizInfo> items) {
        this.items = items;
    }
}

/*
 * Body of a single-business compatibility query: the device and app facts paired with one
 * business's versions and number, both fixed at construction.
 */
package com.heytap.msp.sdk.bean;

/**
 * A compatibility query for one business.
 */
public class CompatibleBizRequest {
    private final CompatibleInfo info;
    private final CompatibleBizInfo item;

    public CompatibleBizRequest(CompatibleInfo info, CompatibleBizInfo item) {
        this.info = info;
        this.item = item;
    }

    public CompatibleInfo getInfo() {
        return info;
    }

    public CompatibleBizInfo getItem() {
        return item;
    }
}

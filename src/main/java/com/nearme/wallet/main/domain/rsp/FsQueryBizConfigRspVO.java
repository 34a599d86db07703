/*
 * Carries two lookup tables from a finance page config response, boolean switches and string
 * properties, each keyed by name, with value equality over both maps.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Business switches and properties of the finance pages.
 */
public class FsQueryBizConfigRspVO implements Serializable {
    @Tag(1)
    private Map<String, Boolean> switchMap;
    @Tag(2)
    private Map<String, String> propertyMap;

    public Map<String, Boolean> getSwitchMap() {
        return switchMap;
    }

    public void setSwitchMap(Map<String, Boolean> switchMap) {
        this.switchMap = switchMap;
    }

    public Map<String, String> getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(Map<String, String> propertyMap) {
        this.propertyMap = propertyMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FsQueryBizConfigRspVO)) {
            return false;
        }
        FsQueryBizConfigRspVO that = (FsQueryBizConfigRspVO) o;
        // Two configs are equal only when both maps hold the same entries or both are null.
        return Objects.equals(switchMap, that.switchMap) && Objects.equals(propertyMap, that.propertyMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(switchMap, propertyMap);
    }

    @Override
    public String toString() {
        return "FsQueryBizConfigRspVO{" + "switchMap=" + switchMap + ", " + "propertyMap=" + propertyMap + "}";
    }
}

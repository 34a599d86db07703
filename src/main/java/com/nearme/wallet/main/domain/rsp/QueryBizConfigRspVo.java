/*
 * Holds business configuration returned by a config query under protostuff tags 1 to 5. It
 * contains two Boolean flags, a map of named Boolean switches, a map from a string key to a list
 * of strings, and a map of string properties.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QueryBizConfigRspVo implements Serializable {
    private static final long serialVersionUID = -8083577323868258041L;

    @Tag(1)
    private Boolean openOppoPay;

    @Tag(2)
    private Boolean showQrEntry;

    /**
     * A key that is absent from the map gives null from get, not false, so code that unboxes a
     * switch value needs a default.
     */
    @Tag(3)
    private Map<String, Boolean> switchMap;

    /**
     * This field has package visibility, so classes in this package can read or replace it
     * directly as well as through the accessors.
     */
    @Tag(4)
    Map<String, List<String>> stageCardsMap;

    @Tag(5)
    private Map<String, String> propertyMap;

    public Boolean getOpenOppoPay() {
        return openOppoPay;
    }

    public void setOpenOppoPay(Boolean openOppoPay) {
        this.openOppoPay = openOppoPay;
    }

    public Boolean getShowQrEntry() {
        return showQrEntry;
    }

    public void setShowQrEntry(Boolean showQrEntry) {
        this.showQrEntry = showQrEntry;
    }

    /**
     * The map getters return the stored maps themselves, so changes made through them change this
     * object; each map is null until set.
     */
    public Map<String, Boolean> getSwitchMap() {
        return switchMap;
    }

    public void setSwitchMap(Map<String, Boolean> switchMap) {
        this.switchMap = switchMap;
    }

    public Map<String, List<String>> getStageCardsMap() {
        return stageCardsMap;
    }

    public void setStageCardsMap(Map<String, List<String>> stageCardsMap) {
        this.stageCardsMap = stageCardsMap;
    }

    public Map<String, String> getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(Map<String, String> propertyMap) {
        this.propertyMap = propertyMap;
    }

    @Override
    public String toString() {
        return "QueryBizConfigRspVo{" +
                "openOppoPay=" + openOppoPay +
                ", showQrEntry=" + showQrEntry +
                ", switchMap=" + switchMap +
                ", stageCardsMap=" + stageCardsMap +
                ", propertyMap=" + propertyMap +
                '}';
    }
}

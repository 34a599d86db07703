/*
 * A protostuff-tagged banner record with six nullable fields. equals and hashCode cover all six,
 * so two banners differing in any one field, showTimes included, count as different.
 * GetOperationRspVo's equality, and therefore RequestCallback's equalToLast, rest on this.
 */
package com.nearme.wallet.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * An operation banner: its image, link, version, rules (comma-separated numbers) and how often it may show.
 */
public class Operation implements Serializable {
    /**
     * Tags 1 to 6 give each field's position on the wire; changing one breaks decoding of the
     * server's data.
     */
    @Tag(1)
    private String bizId;
    @Tag(2)
    private String iconUrl;
    @Tag(3)
    private String openUrl;
    @Tag(4)
    private String version;
    /**
     * Kept as the raw comma-separated text; nothing here splits or checks it.
     */
    @Tag(5)
    private String rules;
    /**
     * An Integer rather than an int, so an absent value stays null instead of becoming 0.
     */
    @Tag(6)
    private Integer showTimes;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public Integer getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(Integer showTimes) {
        this.showTimes = showTimes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Operation)) {
            return false;
        }
        Operation that = (Operation) o;
        // Compares all six fields with Objects.equals, so null equals null and a null field never
        // throws.
        return Objects.equals(bizId, that.bizId) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(openUrl, that.openUrl) && Objects.equals(version, that.version) && Objects.equals(rules, that.rules) && Objects.equals(showTimes, that.showTimes);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares, which keeps the two consistent for
        // hash-based collections.
        return Objects.hash(bizId, iconUrl, openUrl, version, rules, showTimes);
    }

    @Override
    public String toString() {
        return "Operation{" + "bizId=" + bizId + ", " + "iconUrl=" + iconUrl + ", " + "openUrl=" + openUrl + ", " + "version=" + version + ", " + "rules=" + rules + ", " + "showTimes=" + showTimes + "}";
    }
}

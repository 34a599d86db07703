/*
 * Holds a reduced business entry of four strings (id, name, display name and icon URL), filled by
 * protostuff or the setters and compared by value.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A business entry as the service management list shows it.
 */
public class SimpleBusinessEntryRspVo implements Serializable {
    /**
     * Tags 1 to 4 fix the protostuff field numbers and must stay stable for stored or transmitted
     * data.
     */
    @Tag(1)
    private String bizId;
    @Tag(2)
    private String name;
    @Tag(3)
    private String showName;
    @Tag(4)
    private String iconUrl;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleBusinessEntryRspVo)) {
            return false;
        }
        SimpleBusinessEntryRspVo that = (SimpleBusinessEntryRspVo) o;
        // All four fields count, so the same bizId with a changed icon or name is a different
        // entry. No field is used alone as a key.
        return Objects.equals(bizId, that.bizId) && Objects.equals(name, that.name) && Objects.equals(showName, that.showName) && Objects.equals(iconUrl, that.iconUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bizId, name, showName, iconUrl);
    }

    @Override
    public String toString() {
        // Prints every field, the icon URL included.
        return "SimpleBusinessEntryRspVo{" + "bizId=" + bizId + ", " + "name=" + name + ", " + "showName=" + showName + ", " + "iconUrl=" + iconUrl + "}";
    }
}

/*
 * Holds the description of one wallet tab: its id, names, selected and unselected icon URLs, a
 * corner badge given by type, image URL and number, the URL it opens, its type and two cartoon
 * icon URLs. Plain getters and setters fill and read the fields, and Protostuff tags fix each
 * field's number in the encoding. equals, hashCode and toString all cover the same twelve fields,
 * while compareTo ranks every pair as equal.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

public class WalletTabInfoVO implements Serializable, Comparable<WalletTabInfoVO> {
    /**
     * Fixed so that Java serialization can still read instances written earlier; changing it makes
     * those bytes unreadable.
     */
    private static final long serialVersionUID = -2940789908152420901L;

    /**
     * Tag numbers name fields in the Protostuff encoding, so renumbering or reusing one breaks
     * decoding of data written under the old numbers; a new field would take 13.
     */
    @Tag(1)
    private String bizId;

    @Tag(2)
    private String name;

    @Tag(3)
    private String showName;

    @Tag(4)
    private String iconUrlUnselect;

    @Tag(5)
    private String iconUrlSelect;

    /**
     * Boxed so an absent value stays null rather than zero; equals and hashCode handle null
     * through Objects.
     */
    @Tag(6)
    private Integer cornerType;

    @Tag(7)
    private String cornerUrl;

    @Tag(8)
    private Integer cornerNum;

    @Tag(9)
    private String openUrl;

    @Tag(10)
    private String bizType;
    @Tag(11)
    private String iconUrlCartoon;
    @Tag(12)
    private String darkUrlCartoon;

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

    public String getIconUrlUnselect() {
        return iconUrlUnselect;
    }

    public void setIconUrlUnselect(String iconUrlUnselect) {
        this.iconUrlUnselect = iconUrlUnselect;
    }

    public String getIconUrlSelect() {
        return iconUrlSelect;
    }

    public void setIconUrlSelect(String iconUrlSelect) {
        this.iconUrlSelect = iconUrlSelect;
    }

    public Integer getCornerType() {
        return cornerType;
    }

    public void setCornerType(Integer cornerType) {
        this.cornerType = cornerType;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = cornerUrl;
    }

    public Integer getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(Integer cornerNum) {
        this.cornerNum = cornerNum;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getIconUrlCartoon() {
        return iconUrlCartoon;
    }

    public void setIconUrlCartoon(String iconUrlCartoon) {
        this.iconUrlCartoon = iconUrlCartoon;
    }

    public String getDarkUrlCartoon() {
        return darkUrlCartoon;
    }

    public void setDarkUrlCartoon(String darkUrlCartoon) {
        this.darkUrlCartoon = darkUrlCartoon;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the two Integer fields are not, and null
        // values print as the word null.
        return "WalletTabInfoVO{"
                + "bizId='" + bizId + '\''
                + ", name='" + name + '\''
                + ", showName='" + showName + '\''
                + ", iconUrlUnselect='" + iconUrlUnselect + '\''
                + ", iconUrlSelect='" + iconUrlSelect + '\''
                + ", cornerType=" + cornerType
                + ", cornerUrl='" + cornerUrl + '\''
                + ", cornerNum=" + cornerNum
                + ", openUrl='" + openUrl + '\''
                + ", bizType='" + bizType + '\''
                + ", iconUrlCartoon='" + iconUrlCartoon + '\''
                + ", darkUrlCartoon='" + darkUrlCartoon + '\''
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WalletTabInfoVO that = (WalletTabInfoVO) o;
        // The getClass check means an instance of a subclass never equals an instance of this
        // class, even with the same field values.
        return Objects.equals(bizId, that.bizId)
                && Objects.equals(name, that.name)
                && Objects.equals(showName, that.showName)
                && Objects.equals(iconUrlUnselect, that.iconUrlUnselect)
                && Objects.equals(iconUrlSelect, that.iconUrlSelect)
                && Objects.equals(cornerType, that.cornerType)
                && Objects.equals(cornerUrl, that.cornerUrl)
                && Objects.equals(cornerNum, that.cornerNum)
                && Objects.equals(openUrl, that.openUrl)
                && Objects.equals(bizType, that.bizType)
                && Objects.equals(darkUrlCartoon, that.darkUrlCartoon)
                && Objects.equals(iconUrlCartoon, that.iconUrlCartoon);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always hash alike.
        return Objects.hash(bizId, name, showName, iconUrlUnselect, iconUrlSelect, cornerType, cornerUrl, cornerNum, openUrl,
                bizType, iconUrlCartoon, darkUrlCartoon);
    }

    @Override
    public int compareTo(WalletTabInfoVO other) {
        // Every pair ranks as equal, so a stable sort such as Collections.sort keeps tabs in the
        // order the list already has.
        return 0;
    }
}

/*
 * Holds one wealth item of an index or finance response: product identity and detail URL, display
 * and yield text, theme background URLs, positioned labels and nested business entries. It is
 * filled by protostuff or the setters and compares by value over all twelve fields. Yield values
 * stay as display strings and are not parsed here.
 */
package com.nearme.wallet.main.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A wealth product or entry (entry type PRODUCT_ENTRY or ENTRY) shown on the index and finance pages.
 */
public class IndexWealthBusinessVo implements Serializable {
    /**
     * Tags 1 to 12 are the protostuff field numbers of this class. Label numbers its own two
     * fields separately, starting again at 1.
     */
    @Tag(1)
    private String entryType;
    /**
     * productNo and productName take part in equals like every other field, so no single field
     * serves as a key.
     */
    @Tag(2)
    private String productNo;
    @Tag(3)
    private String productName;
    @Tag(4)
    private String productDetailUrl;
    @Tag(5)
    private String showName;
    @Tag(6)
    private String subName;
    /**
     * Yield figures are kept as text, so no number parsing or rounding happens on them.
     */
    @Tag(7)
    private String yieldInfo;
    @Tag(8)
    private String yieldShowTypeDesc;
    @Tag(9)
    private String darkBgUrl;
    @Tag(10)
    private String normalBgUrl;
    /**
     * Label defines no equals or hashCode, so two label lists are equal only when they hold the
     * same Label objects, not merely equal ones.
     */
    @Tag(11)
    private List<Label> labelList;
    @Tag(12)
    private List<BusinessEntryRspVo> businessEntryRspVoList;

    /** A label shown on a product, at a position such as "TOP_RIGHT_CONNER". */
    public static class Label implements Serializable {
        @Tag(1)
        private String position;
        @Tag(2)
        private String label;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getYieldInfo() {
        return yieldInfo;
    }

    public void setYieldInfo(String yieldInfo) {
        this.yieldInfo = yieldInfo;
    }

    public String getYieldShowTypeDesc() {
        return yieldShowTypeDesc;
    }

    public void setYieldShowTypeDesc(String yieldShowTypeDesc) {
        this.yieldShowTypeDesc = yieldShowTypeDesc;
    }

    public String getDarkBgUrl() {
        return darkBgUrl;
    }

    public void setDarkBgUrl(String darkBgUrl) {
        this.darkBgUrl = darkBgUrl;
    }

    public String getNormalBgUrl() {
        return normalBgUrl;
    }

    public void setNormalBgUrl(String normalBgUrl) {
        this.normalBgUrl = normalBgUrl;
    }

    /**
     * The list is returned as held, so changes made through it alter this object.
     */
    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public List<BusinessEntryRspVo> getBusinessEntryRspVoList() {
        return businessEntryRspVoList;
    }

    public void setBusinessEntryRspVoList(List<BusinessEntryRspVo> businessEntryRspVoList) {
        this.businessEntryRspVoList = businessEntryRspVoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IndexWealthBusinessVo)) {
            return false;
        }
        IndexWealthBusinessVo that = (IndexWealthBusinessVo) o;
        // All twelve fields must match. Because of the label identity rule above, two items
        // decoded separately with the same labels compare unequal unless both label lists are null
        // or empty.
        return Objects.equals(entryType, that.entryType) && Objects.equals(productNo, that.productNo) && Objects.equals(productName, that.productName) && Objects.equals(productDetailUrl, that.productDetailUrl) && Objects.equals(showName, that.showName) && Objects.equals(subName, that.subName) && Objects.equals(yieldInfo, that.yieldInfo) && Objects.equals(yieldShowTypeDesc, that.yieldShowTypeDesc) && Objects.equals(darkBgUrl, that.darkBgUrl) && Objects.equals(normalBgUrl, that.normalBgUrl) && Objects.equals(labelList, that.labelList) && Objects.equals(businessEntryRspVoList, that.businessEntryRspVoList);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields. labelList contributes the identity hashes of its Label
        // objects, which keeps this consistent with equals.
        return Objects.hash(entryType, productNo, productName, productDetailUrl, showName, subName, yieldInfo, yieldShowTypeDesc, darkBgUrl, normalBgUrl, labelList, businessEntryRspVoList);
    }

    @Override
    public String toString() {
        // Nested lists print through their elements' toString. Label has none of its own, so each
        // label prints as its class name and hash.
        return "IndexWealthBusinessVo{" + "entryType=" + entryType + ", " + "productNo=" + productNo + ", " + "productName=" + productName + ", " + "productDetailUrl=" + productDetailUrl + ", " + "showName=" + showName + ", " + "subName=" + subName + ", " + "yieldInfo=" + yieldInfo + ", " + "yieldShowTypeDesc=" + yieldShowTypeDesc + ", " + "darkBgUrl=" + darkBgUrl + ", " + "normalBgUrl=" + normalBgUrl + ", " + "labelList=" + labelList + ", " + "businessEntryRspVoList=" + businessEntryRspVoList + "}";
    }
}

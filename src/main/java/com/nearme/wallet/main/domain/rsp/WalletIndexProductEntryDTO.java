/*
 * Holds the display fields of one product entry as a plain getter-and-setter bean: names and
 * identifiers, a minimum purchase amount, yield and term descriptions, an issue status, a detail
 * link and a list of labels. Unlike the other classes in this package, it has no protostuff Tag
 * numbers and does not implement Serializable.
 */
package com.nearme.wallet.main.domain.rsp;

import java.util.List;

/**
 * 钱包端首页理财产品实体
 */
public class WalletIndexProductEntryDTO {

    private String productName;

    private String productNo;

    /**
     * This is a boxed Long, so it is null until set, unlike productIssueStatus.
     */
    private Long minPurchaseAmt;

    /**
     * yieldShowType and yieldShowTypeDesc are independent strings. Nothing here keeps the
     * description in step with the type, so code that changes one must set the other too.
     */
    private String yieldShowType;

    private String yieldShowTypeDesc;

    private String yieldInfo;

    /**
     * termType, term and termTimeUnit are stored separately with no checks, so term may be null
     * while the unit string is set, or the reverse.
     */
    private String termType;

    private Long term;

    private String termTimeUnit;

    private String termRemark;

    private String newbieConfig;

    /**
     * This is a primitive byte, so it reads 0 when never set and can't be null, unlike the boxed
     * Long fields.
     */
    private byte productIssueStatus;

    private String productDetailUrl;

    /**
     * 利息标签列表
     */
    private List<ProductLabelDTO> labelList;

    public String getProductName() {
        return productName;
    }

    public void setProductName(final String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(final String productNo) {
        this.productNo = productNo;
    }

    public Long getMinPurchaseAmt() {
        return minPurchaseAmt;
    }

    public void setMinPurchaseAmt(final Long minPurchaseAmt) {
        this.minPurchaseAmt = minPurchaseAmt;
    }

    public String getYieldShowType() {
        return yieldShowType;
    }

    public void setYieldShowType(final String yieldShowType) {
        this.yieldShowType = yieldShowType;
    }

    public String getYieldShowTypeDesc() {
        return yieldShowTypeDesc;
    }

    public void setYieldShowTypeDesc(final String yieldShowTypeDesc) {
        this.yieldShowTypeDesc = yieldShowTypeDesc;
    }

    public String getYieldInfo() {
        return yieldInfo;
    }

    public void setYieldInfo(final String yieldInfo) {
        this.yieldInfo = yieldInfo;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(final String termType) {
        this.termType = termType;
    }

    public Long getTerm() {
        return term;
    }

    public void setTerm(final Long term) {
        this.term = term;
    }

    public String getTermTimeUnit() {
        return termTimeUnit;
    }

    public void setTermTimeUnit(final String termTimeUnit) {
        this.termTimeUnit = termTimeUnit;
    }

    public String getTermRemark() {
        return termRemark;
    }

    public void setTermRemark(final String termRemark) {
        this.termRemark = termRemark;
    }

    public String getNewbieConfig() {
        return newbieConfig;
    }

    public void setNewbieConfig(final String newbieConfig) {
        this.newbieConfig = newbieConfig;
    }

    public byte getProductIssueStatus() {
        return productIssueStatus;
    }

    public void setProductIssueStatus(final byte productIssueStatus) {
        this.productIssueStatus = productIssueStatus;
    }

    /**
     * Returns the stored list itself; it is null until setLabelList is called.
     */
    public List<ProductLabelDTO> getLabelList() {
        return labelList;
    }

    public void setLabelList(final List<ProductLabelDTO> labelList) {
        this.labelList = labelList;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(final String productDetailUrl) {
        this.productDetailUrl = productDetailUrl;
    }
}

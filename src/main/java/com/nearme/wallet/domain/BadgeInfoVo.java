/*
 * Describes one badge returned by the badge list call: its id, the clickReport flag,
 * targetEleBizId and eleLevelId, category, type, eraseRule, digit and an image URL. The fields are
 * plain protostuff-tagged values with getters and setters and no validation, and the class is also
 * Serializable.
 */
package com.nearme.wallet.domain;

import io.protostuff.Tag;

import java.io.Serializable;

public class BadgeInfoVo implements Serializable {

    private static final long serialVersionUID = -2468465944956690679L;

    /**
     * Tags 1 to 9 are the wire field numbers; renumbering or reusing one breaks decoding of
     * replies.
     */
    @Tag(1)
    private String id;
    /**
     * Boxed Boolean, so a badge sent without this field leaves it null rather than false; unboxing
     * it without a null check throws NullPointerException.
     */
    @Tag(2)
    private Boolean clickReport;
    @Tag(3)
    private String targetEleBizId;
    @Tag(4)
    private String eleLevelId;
    /**
     * category, type and eraseRule are boxed Bytes and are likewise null when not sent.
     */
    @Tag(5)
    private Byte category;
    @Tag(6)
    private Byte type;
    @Tag(7)
    private Byte eraseRule;
    /**
     * Boxed Integer, null when absent, so arithmetic on it needs a null check first.
     */
    @Tag(8)
    private Integer digit;
    @Tag(9)
    private String imgUrl;

    public String getId() {
        return id;
    }

    public Boolean getClickReport() {
        return clickReport;
    }

    public String getTargetEleBizId() {
        return targetEleBizId;
    }

    public String getEleLevelId() {
        return eleLevelId;
    }

    public Byte getCategory() {
        return category;
    }

    public Byte getType() {
        return type;
    }

    public Byte getEraseRule() {
        return eraseRule;
    }

    public Integer getDigit() {
        return digit;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClickReport(Boolean clickReport) {
        this.clickReport = clickReport;
    }

    public void setTargetEleBizId(String targetEleBizId) {
        this.targetEleBizId = targetEleBizId;
    }

    public void setEleLevelId(String eleLevelId) {
        this.eleLevelId = eleLevelId;
    }

    public void setCategory(Byte category) {
        this.category = category;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setEraseRule(Byte eraseRule) {
        this.eraseRule = eraseRule;
    }

    public void setDigit(Integer digit) {
        this.digit = digit;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Prints seven fields; clickReport and eleLevelId are not included.
        return "BadgeInfoVo{" +
                "id='" + id + '\'' +
                ", targetEleBizId='" + targetEleBizId + '\'' +
                ", category=" + category +
                ", type=" + type +
                ", eraseRule=" + eraseRule +
                ", digit=" + digit +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    /**
     * Static accessor for the serialization version constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

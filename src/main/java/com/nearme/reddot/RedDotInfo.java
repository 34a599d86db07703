/*
 * Holds one red dot's display data, built empty, through the builder, or from a BadgeInfoVo whose
 * byte codes are mapped to RedDotType and RedDotEraseRule. Every shown constructor sets source to
 * NET, and no setter changes it. equals and hashCode cover the same ten fields, source included,
 * so the two stay consistent.
 */
package com.nearme.reddot;

import com.nearme.wallet.domain.BadgeInfoVo;

import java.util.Objects;

/**
 * 对应的是红点
 */
public class RedDotInfo {

    private String id;
    private Boolean clickReport;
    private String targetEleBizId;
    private String eleLevelId;
    private Byte category;
    /**
     * Null until copyFrom or setType sets it; the builder leaves it null unless withType is
     * called.
     */
    private RedDotType type;
    private RedDotEraseRule eraseRule;
    /**
     * The count that the tree dump prints when type is NUMBER; null when the source gives none.
     */
    private Integer digit;
    private String imgUrl;

    private Source source;

    /**
     * All fields except source stay null.
     */
    public RedDotInfo() {
        this.source = Source.NET;
    }

    /**
     * vo must be non-null, because copyFrom dereferences it for every field.
     */
    public RedDotInfo(BadgeInfoVo vo) {
        this.source = Source.NET;
        copyFrom(vo);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClickReport(Boolean clickReport) {
        this.clickReport = clickReport;
    }


    public void setEleLevelId(String eleLevelId) {
        this.eleLevelId = eleLevelId;
    }

    public void setCategory(Byte category) {
        this.category = category;
    }

    public void setEraseRule(RedDotEraseRule eraseRule) {
        this.eraseRule = eraseRule;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private void copyFrom(BadgeInfoVo vo) {

        this.category = vo.getCategory();
        this.clickReport = vo.getClickReport();
        this.digit = vo.getDigit();
        this.eleLevelId = vo.getEleLevelId();
        this.eraseRule = ruleTransform(vo.getEraseRule());
        this.id = vo.getId();
        this.imgUrl = vo.getImgUrl();
        this.targetEleBizId = vo.getTargetEleBizId();
        this.type = getRedDotType(vo.getType());
        this.source = Source.NET;

    }

    /**
     * Maps the type code: 1 gives NORMAL, 2 NUMBER and 3 CORNER; null or any other value, such as
     * 0 or 4, gives NONE. INDEX is never produced here.
     */
    private RedDotType getRedDotType(Byte startRule) {

        if (startRule == null) {
            return RedDotType.NONE;
        }

        switch (startRule) {
            case 1:
                return RedDotType.NORMAL;
            case 2:
                return RedDotType.NUMBER;
            case 3:
                return RedDotType.CORNER;
            default:
                return RedDotType.NONE;
        }
    }

    /**
     * Maps the erase code: 1 gives CLICK, 2 EVENT, 3 LOCAL and 4 TIMER; null or any other value
     * gives NONE.
     */
    private RedDotEraseRule ruleTransform(Byte endRule) {

        if (endRule == null) {
            return RedDotEraseRule.NONE;
        }

        switch (endRule) {
            case 1:
                return RedDotEraseRule.CLICK;
            case 2:
                return RedDotEraseRule.EVENT;
            case 3:
                return RedDotEraseRule.LOCAL;
            case 4:
                return RedDotEraseRule.TIMER;
            default:
                return RedDotEraseRule.NONE;
        }
    }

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

    public RedDotType getType() {
        return type;
    }

    public RedDotEraseRule getEraseRule() {
        return eraseRule;
    }

    public Integer getDigit() {
        return digit;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setType(RedDotType type) {
        this.type = type;
    }

    public void setDigit(Integer digit) {
        this.digit = digit;
    }

    public void setTargetEleBizId(String targetEleBizId) {
        this.targetEleBizId = targetEleBizId;
    }

    /**
     * Separate from RedDotNode.Source, which has no VIRTUAL value.
     */
    public enum Source {
        /**
         * 来源于网络
         */
        NET,
        /**
         * 本地
         */
        LOCAL,
        /**
         * 虚拟
         */
        VIRTUAL;
    }

    /**
     * Does not print eleLevelId, although equals compares it.
     */
    @Override
    public String toString() {
        return "RedDotInfo{" +
                "id='" + id + '\'' +
                ", clickReport=" + clickReport +
                ", targetEleBizId='" + targetEleBizId + '\'' +
                ", category=" + category +
                ", type=" + type +
                ", eraseRule=" + eraseRule +
                ", digit=" + digit +
                ", imgUrl='" + imgUrl + '\'' +
                ", source=" + source +
                '}';
    }

    /**
     * Requires an exact class match, so a subclass instance never equals a RedDotInfo. Enum fields
     * are compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RedDotInfo tuple = (RedDotInfo) o;
        return Objects.equals(this.id, tuple.id) &&
                Objects.equals(clickReport, tuple.clickReport) &&
                Objects.equals(targetEleBizId, tuple.targetEleBizId) &&
                Objects.equals(eleLevelId, tuple.eleLevelId) &&
                Objects.equals(category, tuple.category) &&
                type == tuple.type &&
                eraseRule == tuple.eraseRule &&
                Objects.equals(digit, tuple.digit) &&
                Objects.equals(imgUrl, tuple.imgUrl) &&
                source == tuple.source;
    }

    /**
     * Wraps a single instance created with the builder. build returns that same object each time,
     * so with* calls made after build still change the object that was returned.
     */
    public static final class RedDotInfoBuilder {

        /**
         * Public and mutable, so callers can set fields beyond the three with* methods directly on
         * it.
         */
        public RedDotInfo info = new RedDotInfo();

        public RedDotInfoBuilder() {

        }

        public final RedDotInfoBuilder withType(RedDotType type) {
            info.setType(type);
            return this;
        }

        public final RedDotInfoBuilder withEraseRule(RedDotEraseRule eraseRule) {
            info.setEraseRule(eraseRule);
            return this;
        }

        /**
         * Sets the digit to 2.
         */
        public final RedDotInfoBuilder withDigitTwo() {
            info.setDigit(2);
            return this;
        }

        public final RedDotInfo build() {
            return info;
        }
    }

    /**
     * Hashes the same fields that equals compares. Changing any of them changes the hash, so an
     * instance should be mutated only while it is outside hashed collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                clickReport,
                targetEleBizId,
                eleLevelId,
                category,
                type,
                eraseRule,
                digit,
                imgUrl, source);
    }
}

/*
 * Holds one business entry as a Serializable, Comparable bean whose 22 fields carry protostuff
 * tags 1 to 22. Most string getters and setters run the value through
 * MaskedFieldCodec.decryptIfMasked together with businessJsonStr and that field's tag number,
 * passing 0 when reading and 1 when storing. openType, entryType, businessJsonStr and the numeric
 * fields pass straight through. Because setters read businessJsonStr at call time, what a masked
 * setter stores depends on whether businessJsonStr was set first. copy, toString and hashCode work
 * on the stored fields and never call the codec.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.wallet.utils.MaskedFieldCodec;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * 响应体
 *
 */
public class BusinessEntryRspVo implements Serializable, Comparable<BusinessEntryRspVo> {
    /**
     * A fixed id keeps cached, Java-serialized entries readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -3492943757430777288L;

    /**
     * Overwrites all 22 fields of this object with other's stored values and bypasses the setters,
     * so no codec call runs and masked values are copied as stored. Every field is a primitive, a
     * String or a boxed number, so afterwards the two objects share no mutable state. other must
     * be non-null, and the method returns this for chaining.
     */
    public BusinessEntryRspVo copy(BusinessEntryRspVo other) {
        this.sortNo = other.sortNo;
        this.id = other.id;
        this.name = other.name;
        this.showName = other.showName;
        this.showDesc = other.showDesc;
        this.iconUrl = other.iconUrl;
        this.cornerUrl = other.cornerUrl;
        this.openUrl = other.openUrl;
        this.openType = other.openType;
        this.bizId = other.bizId;
        this.agreementTitle = other.agreementTitle;
        this.agreementContent = other.agreementContent;
        this.wording = other.wording;
        this.tag = other.tag;
        this.cornerType = other.cornerType;
        this.cornerNum = other.cornerNum;
        this.maintainNeed = other.maintainNeed;
        this.maintainTitle = other.maintainTitle;
        this.maintainTip = other.maintainTip;
        this.businessJsonStr = other.businessJsonStr;
        this.darkIconUrl = other.darkIconUrl;
        this.entryType = other.entryType;
        return this;
    }

    /**
     * A byte, so sort numbers are limited to -128..127.
     */
    @Tag(value = 1)
    private byte sortNo;

    @Tag(value = 2)
    private long id;

    /**
     * The name accessors pass 3, this field's tag, as the field index to the codec; the other
     * masked string fields follow the same pattern with their own tags.
     */
    @Tag(value = 3)
    private String name;

    @Tag(value = 4)
    private String showName;


    @Tag(value = 5)
    private String showDesc;

    @Tag(value = 6)
    private String iconUrl;

    @Tag(value = 7)
    private String cornerUrl;

    @Tag(value = 8)
    private String openUrl;

    @Tag(value = 9)
    private String openType;

    @Tag(value = 10)
    private String bizId;

    @Tag(value = 11)
    private String agreementTitle;

    @Tag(value = 12)
    private String agreementContent;

    @Tag(value = 13)
    private String wording;

    @Tag(value = 14)
    private String tag;

    /**
     * Boxed so that an absent value stays null rather than 0; callers that unbox it must handle
     * null.
     */
    @Tag(value = 15)
    private Integer cornerType;

    @Tag(value = 16)
    private Integer cornerNum;

    /**
     * Boxed like cornerType, so it can be null when the entry does not send it.
     */
    @Tag(value = 17)
    private Byte maintainNeed;

    @Tag(value = 18)
    private String maintainTitle;

    @Tag(value = 19)
    private String maintainTip;

    /**
     * This value is passed to the codec call of every masked field, but its own accessors are not
     * masked.
     */
    @Tag(value = 20)
    private String businessJsonStr;

    @Tag(value = 21)
    private String darkIconUrl;

    @Tag(value = 22)
    private String entryType;

    public String getBusinessJsonStr() {
        return businessJsonStr;
    }

    /**
     * Set this before any masked setter, because each setter reads this field at the moment it
     * runs.
     */
    public void setBusinessJsonStr(String businessJsonStr) {
        this.businessJsonStr = businessJsonStr;
    }

    public byte getSortNo() {
        return sortNo;
    }

    public void setSortNo(byte sortNo) {
        this.sortNo = sortNo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * Decodes on each call and caches nothing; the field keeps its raw value, which is also what
     * toString and hashCode see.
     */
    public String getName() {
        return MaskedFieldCodec.decryptIfMasked(name, businessJsonStr, 3, 0);
    }

    /**
     * Passes 1 where the getter passes 0, using whatever businessJsonStr holds at this moment.
     */
    public void setName(String name) {
        this.name = MaskedFieldCodec.decryptIfMasked(name, businessJsonStr, 3, 1);
    }

    public String getShowName() {
        return MaskedFieldCodec.decryptIfMasked(showName, businessJsonStr, 4, 0);
    }

    public void setShowName (String showName) {
        this.showName = MaskedFieldCodec.decryptIfMasked(showName, businessJsonStr, 4, 1);
    }
    public String getShowDesc() {
        return MaskedFieldCodec.decryptIfMasked(showDesc, businessJsonStr, 5, 0);
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = MaskedFieldCodec.decryptIfMasked(showDesc, businessJsonStr, 5, 1);
    }

    public String getIconUrl() {
        return MaskedFieldCodec.decryptIfMasked(iconUrl, businessJsonStr, 6, 0);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = MaskedFieldCodec.decryptIfMasked(iconUrl, businessJsonStr, 6, 1);
    }

    public String getCornerUrl() {
        return MaskedFieldCodec.decryptIfMasked(cornerUrl, businessJsonStr, 7, 0);
    }

    public void setCornerUrl(String cornerUrl) {
        this.cornerUrl = MaskedFieldCodec.decryptIfMasked(cornerUrl, businessJsonStr, 7, 1);
    }

    public String getOpenUrl() {
        return MaskedFieldCodec.decryptIfMasked(openUrl, businessJsonStr, 8, 0);
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = MaskedFieldCodec.decryptIfMasked(openUrl, businessJsonStr, 8, 1);
    }

    /**
     * Unlike its neighbours, this accessor does not go through the codec, so tag 9 never reaches
     * it.
     */
    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getBizId() {
        return MaskedFieldCodec.decryptIfMasked(bizId, businessJsonStr, 10, 0);
    }

    public void setBizId(String bizId) {
        this.bizId = MaskedFieldCodec.decryptIfMasked(bizId, businessJsonStr, 10, 1);
    }

    public String getAgreementTitle() {
        return MaskedFieldCodec.decryptIfMasked(agreementTitle, businessJsonStr, 11, 0);
    }

    public void setAgreementTitle(String agreementTitle) {
        this.agreementTitle = MaskedFieldCodec.decryptIfMasked(agreementTitle, businessJsonStr, 11, 1);
    }

    public String getAgreementContent() {
        return MaskedFieldCodec.decryptIfMasked(agreementContent, businessJsonStr, 12, 0);
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = MaskedFieldCodec.decryptIfMasked(agreementContent, businessJsonStr, 12, 1);
    }

    public String getWording() {
        return MaskedFieldCodec.decryptIfMasked(wording, businessJsonStr, 13, 0);
    }

    public void setWording(String wording) {
        this.wording = MaskedFieldCodec.decryptIfMasked(wording, businessJsonStr, 13, 1);
    }

    public String getTag() {
        return MaskedFieldCodec.decryptIfMasked(tag, businessJsonStr, 14, 0);
    }

    public void setTag(String tag) {
        this.tag = MaskedFieldCodec.decryptIfMasked(tag, businessJsonStr, 14, 1);
    }

    /**
     * The numeric accessors return the boxed fields as stored, including null.
     */
    public Integer getCornerType() {
        return cornerType;
    }

    public void setCornerType(Integer cornerType) {
        this.cornerType = cornerType;
    }

    public Integer getCornerNum() {
        return cornerNum;
    }

    public void setCornerNum(Integer cornerNum) {
        this.cornerNum = cornerNum;
    }

    public Byte getMaintainNeed() {
        return maintainNeed;
    }

    public void setMaintainNeed(Byte maintainNeed) {
        this.maintainNeed = maintainNeed;
    }

    public String getMaintainTitle() {
        return MaskedFieldCodec.decryptIfMasked(maintainTitle, businessJsonStr, 18, 0);
    }

    public void setMaintainTitle(String maintainTitle) {
        this.maintainTitle = MaskedFieldCodec.decryptIfMasked(maintainTitle, businessJsonStr, 18, 1);
    }

    public String getMaintainTip() {
        return MaskedFieldCodec.decryptIfMasked(maintainTip, businessJsonStr, 19, 0);
    }

    public void setMaintainTip(String maintainTip) {
        this.maintainTip = MaskedFieldCodec.decryptIfMasked(maintainTip, businessJsonStr, 19, 1);
    }

    public String getDarkIconUrl() {
        return MaskedFieldCodec.decryptIfMasked( darkIconUrl,businessJsonStr, 20, 1);
    }

    public void setDarkIconUrl(String darkIconUrl) {
        this.darkIconUrl = MaskedFieldCodec.decryptIfMasked( darkIconUrl,businessJsonStr, 6, 0);
    }

    /**
     * Returned as stored, without the codec.
     */
    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }



    /**
     * Prints the stored field values rather than getter output, so masked fields appear as stored;
     * businessJsonStr is included in full.
     */
    @Override
    public String toString() {
        return "BusinessEntryRspVo{" +
                "sortNo=" + sortNo +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", showDesc='" + showDesc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", cornerUrl='" + cornerUrl + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", openType='" + openType + '\'' +
                ", bizId='" + bizId + '\'' +
                ", agreementTitle='" + agreementTitle + '\'' +
                ", agreementContent='" + agreementContent + '\'' +
                ", wording='" + wording + '\'' +
                ", tag='" + tag + '\'' +
                ", cornerType=" + cornerType +
                ", cornerNum=" + cornerNum +
                ", maintainNeed=" + maintainNeed +
                ", maintainTitle='" + maintainTitle + '\'' +
                ", maintainTip='" + maintainTip + '\'' +
                ", businessJsonStr='" + businessJsonStr + '\'' +
                ", darkIconUrl='" + darkIconUrl + '\'' +
                ", entryType='" + entryType + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this.toString().equals(obj.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Combines all 22 stored fields through Objects.hash, which boxes the primitives and accepts
     * null fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(sortNo, id, name, showName, showDesc, iconUrl, cornerUrl, openUrl, openType, bizId, agreementTitle, agreementContent, wording, tag, cornerType, cornerNum, maintainNeed, maintainTitle, maintainTip, businessJsonStr, darkIconUrl, entryType);
    }

    @Override
    public int compareTo(BusinessEntryRspVo compareTo) {
        return 0;
    }
}

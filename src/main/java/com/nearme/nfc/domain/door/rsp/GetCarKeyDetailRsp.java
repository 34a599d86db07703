/*
 * Carries the detail of one car key as a plain bean that protostuff reads and writes by tag
 * number. The getters and setters only store or return the eleven fields, with no checks and no
 * derived values. Every field is null until a setter or deserialization fills it.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Detail of an NFC car key.
 */
public class GetCarKeyDetailRsp {
    /**
     * Tag numbers 1 to 11 identify the fields in the serialized form. Renumbering or reusing a tag
     * breaks decoding of data written with the old numbers, so a new field needs an unused number.
     */
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardName;
    @Tag(3)
    private String cardUrl;
    @Tag(4)
    private String message;
    @Tag(5)
    private String status;
    @Tag(6)
    private String userTipsUrl;
    @Tag(7)
    private String pkgName;
    @Tag(8)
    private String deleteTips;
    @Tag(9)
    private String installDeleteTips;
    @Tag(10)
    private String linkUrl;
    /**
     * Holds nested CardInfoDTO entries under tag 11. It stays null when nothing was set or
     * decoded, so check for null before iterating.
     */
    @Tag(11)
    private List<CardInfoDTO> carInfo;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserTipsUrl() {
        return userTipsUrl;
    }

    public void setUserTipsUrl(String userTipsUrl) {
        this.userTipsUrl = userTipsUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getDeleteTips() {
        return deleteTips;
    }

    public void setDeleteTips(String deleteTips) {
        this.deleteTips = deleteTips;
    }

    public String getInstallDeleteTips() {
        return installDeleteTips;
    }

    public void setInstallDeleteTips(String installDeleteTips) {
        this.installDeleteTips = installDeleteTips;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object.
     */
    public List<CardInfoDTO> getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(List<CardInfoDTO> carInfo) {
        this.carInfo = carInfo;
    }
}

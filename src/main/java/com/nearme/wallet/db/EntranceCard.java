/*
 * Holds one entrance card as plain fields with getters and setters, with no checks or logic of its
 * own. Most fields are text: identifiers, a name, a label, a status and several remote and local
 * image or page locations. The only flag is isDefault. DaoSession registers this class with its
 * EntranceCardDao, so that DAO is what stores and loads these objects.
 */
package com.nearme.wallet.db;

/**
 * A door (entrance) card on the phone, stored in table ENTRANCE_CARD.
 */
public class EntranceCard {
    private String appCode;
    private String aid;
    private String cardName;
    private String cardImgUrl;
    private String unionUrl;
    private String officalUrl;
    private String cardThumbUrl;
    private String cardLabel;
    private String logoUrl;
    /**
     * status is free text, so no fixed set of values is enforced here.
     */
    private String status;
    /**
     * A primitive boolean, so a card built with the no-arg constructor is not the default until
     * set.
     */
    private boolean isDefault;
    /**
     * localImgPath and localImgSelPath are two separate local paths, each kept as given.
     */
    private String localImgPath;
    private String localImgSelPath;

    /**
     * Leaves every String null and isDefault false, for callers that fill the card through
     * setters.
     */
    public EntranceCard() {
    }

    /**
     * Takes all thirteen fields in declaration order; ten String arguments come in a row before
     * the boolean, so a swap among them compiles and silently stores values in the wrong fields.
     */
    public EntranceCard(String appCode, String aid, String cardName, String cardImgUrl, String unionUrl, String officalUrl, String cardThumbUrl, String cardLabel, String logoUrl, String status, boolean isDefault, String localImgPath, String localImgSelPath) {
        this.appCode = appCode;
        this.aid = aid;
        this.cardName = cardName;
        this.cardImgUrl = cardImgUrl;
        this.unionUrl = unionUrl;
        this.officalUrl = officalUrl;
        this.cardThumbUrl = cardThumbUrl;
        this.cardLabel = cardLabel;
        this.logoUrl = logoUrl;
        this.status = status;
        this.isDefault = isDefault;
        this.localImgPath = localImgPath;
        this.localImgSelPath = localImgSelPath;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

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

    public String getCardImgUrl() {
        return cardImgUrl;
    }

    public void setCardImgUrl(String cardImgUrl) {
        this.cardImgUrl = cardImgUrl;
    }

    public String getUnionUrl() {
        return unionUrl;
    }

    public void setUnionUrl(String unionUrl) {
        this.unionUrl = unionUrl;
    }

    public String getOfficalUrl() {
        return officalUrl;
    }

    public void setOfficalUrl(String officalUrl) {
        this.officalUrl = officalUrl;
    }

    public String getCardThumbUrl() {
        return cardThumbUrl;
    }

    public void setCardThumbUrl(String cardThumbUrl) {
        this.cardThumbUrl = cardThumbUrl;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Follows the getIsDefault and setIsDefault naming rather than isDefault and setDefault.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public String getLocalImgSelPath() {
        return localImgSelPath;
    }

    /**
     * Like every setter here, it stores the value as given, null included, and checks neither URL
     * nor path form.
     */
    public void setLocalImgSelPath(String localImgSelPath) {
        this.localImgSelPath = localImgSelPath;
    }
}

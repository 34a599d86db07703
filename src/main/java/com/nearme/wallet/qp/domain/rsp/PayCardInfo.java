/*
 * One pay card as the server sends it, mapped by protostuff tags 1 to 16 and also Java
 * Serializable. createNfcCardBy copies its fifteen scalar fields one by one onto a new NfcCard and
 * does not carry over the data map. copy duplicates the object with a new data map, and toString
 * lists every field except data.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.wallet.db.NfcCard;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.protostuff.Tag;

/**
 * One card of the pay card list; the same fields as the local NfcCard it is stored as.
 */
public class PayCardInfo implements Serializable {

    /**
     * Fixes the Java serialization identity; changing it makes previously serialized cards fail to
     * read back.
     */
    private static final long serialVersionUID = 3325125823917536761L;

    @Tag(1)
    private String displayName;
    @Tag(2)
    private String bankLogo;
    @Tag(3)
    private String lastDigest;
    @Tag(4)
    private String cardStatus;
    /**
     * A boxed Long, so it stays null when the data leaves it out. It is handed on unchanged by
     * createNfcCardBy and copy.
     */
    @Tag(5)
    private Long acctAmount;
    @Tag(6)
    private String aid;
    @Tag(7)
    private String cardType;
    @Tag(8)
    private String bizId;
    @Tag(9)
    private String cardImg;
    @Tag(10)
    private String appCode;
    @Tag(11)
    private String qrTokenId;
    @Tag(12)
    private String bindPay;
    @Tag(13)
    private String tips;
    @Tag(14)
    private String virtualCardRefId;
    @Tag(15)
    private String nfcCardModel;
    /** Extra card data the card-package rows read ("cardType", "carId", "orderNo", "appName"...). */
    @Tag(16)
    private Map<String, Object> data;

    /** The local card for this entry, with the set time left for the caller. */
    public static NfcCard createNfcCardBy(PayCardInfo info) {
        // Only info's fields are read; a null info throws NullPointerException at the first
        // getter.
        NfcCard card = new NfcCard();
        card.setDisplayName(info.getDisplayName());
        card.setBankLogo(info.getBankLogo());
        card.setLastDigest(info.getLastDigest());
        card.setCardStatus(info.getCardStatus());
        card.setAcctAmount(info.getAcctAmount());
        card.setAid(info.getAid());
        card.setCardType(info.getCardType());
        card.setBizId(info.getBizId());
        card.setCardImg(info.getCardImg());
        card.setAppCode(info.getAppCode());
        card.setQrTokenId(info.getQrTokenId());
        card.setBindPay(info.getBindPay());
        card.setTips(info.getTips());
        card.setVirtualCardRefId(info.getVirtualCardRefId());
        // data is not carried over, so anything read from it must come from this PayCardInfo, not
        // from the NfcCard.
        card.setNfcCardModel(info.getNfcCardModel());
        return card;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getLastDigest() {
        return lastDigest;
    }

    public void setLastDigest(String lastDigest) {
        this.lastDigest = lastDigest;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public Long getAcctAmount() {
        return acctAmount;
    }

    public void setAcctAmount(Long acctAmount) {
        this.acctAmount = acctAmount;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getBindPay() {
        return bindPay;
    }

    public void setBindPay(String bindPay) {
        this.bindPay = bindPay;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getNfcCardModel() {
        return nfcCardModel;
    }

    public void setNfcCardModel(String nfcCardModel) {
        this.nfcCardModel = nfcCardModel;
    }

    /**
     * The map is returned and stored by reference, so a caller's changes to it show up in this
     * card.
     */
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /** A new instance with the same values (the data map is copied, its values shared). */
    public PayCardInfo copy() {
        // The strings and the Long are immutable, so sharing them makes those fields independent
        // of the original.
        PayCardInfo c = new PayCardInfo();
        c.displayName = displayName;
        c.bankLogo = bankLogo;
        c.lastDigest = lastDigest;
        c.cardStatus = cardStatus;
        c.acctAmount = acctAmount;
        c.aid = aid;
        c.cardType = cardType;
        c.bizId = bizId;
        c.cardImg = cardImg;
        c.appCode = appCode;
        c.qrTokenId = qrTokenId;
        c.bindPay = bindPay;
        c.tips = tips;
        c.virtualCardRefId = virtualCardRefId;
        c.nfcCardModel = nfcCardModel;
        // A null map stays null rather than becoming empty, and any ordering the original map had
        // is not kept by HashMap.
        c.data = data == null ? null : new HashMap<>(data);
        return c;
    }

    @Override
    public String toString() {
        // data is left out, so two cards that differ only in data print the same.
        return "PayCardInfo{"
                + "displayName='" + displayName + '\''
                + ", bankLogo='" + bankLogo + '\''
                + ", lastDigest='" + lastDigest + '\''
                + ", cardStatus='" + cardStatus + '\''
                + ", acctAmount=" + acctAmount
                + ", aid='" + aid + '\''
                + ", cardType='" + cardType + '\''
                + ", bizId='" + bizId + '\''
                + ", cardImg='" + cardImg + '\''
                + ", appCode='" + appCode + '\''
                + ", qrTokenId='" + qrTokenId + '\''
                + ", bindPay='" + bindPay + '\''
                + ", tips='" + tips + '\''
                + ", virtualCardRefId='" + virtualCardRefId + '\''
                + ", nfcCardModel='" + nfcCardModel + '\'' + '}';
    }
}

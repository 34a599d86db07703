/*
 * Holds one wallet transaction as a plain mutable record: amount, time, goods, type, source
 * channel, currency, transaction id, merchant, token, user digest, discount account, order number
 * and a row key. TransRecordDao fills it through the full constructor or the setters when reading
 * rows, and reads it back through the getters when writing rows. Apart from the row key, which is
 * set after an insert, nothing is computed or checked here, so any field may be null except the
 * primitive amount and source.
 */
package com.nearme.wallet.db;

import java.util.Date;

public class TransRecord {
    private double transAmount;
    /**
     * The DAO stores this as epoch milliseconds and rebuilds it with new Date(millis), so
     * precision below one millisecond is never kept.
     */
    private Date date;
    private String goods;
    private String transType;

    private String tokenId;
    private String userIdDigest;
    private String disaccount;

    /**
     * The values match the constants in FromType below. Because the field is a primitive, a new
     * record defaults to 0 unless it is set.
     */
    private int from;//0:nfc，1:二维码，2：扫一扫

    private String currencyCode;

    /**
     * The table has a unique index on this column, so two records with the same non-null transId
     * cannot both be stored.
     */
    private String transId;

    private String merchantName;

    private String orderNo;
    /**
     * Row key. It is null until the record is inserted, and then the DAO writes the new row id
     * here. Unlike the other fields it is package-private.
     */
    Long id;
    private String lastUpdateTag;

    /**
     * Named codes for the from field. Nothing in this class checks that from holds one of them.
     */
    public interface FromType {
        public static final int nfc=0;
        public static final int qrcode=1;
        public static final int scan=2;
    }
    public TransRecord() {
    }

    /**
     * The parameter order is not the field order. It follows the DAO's column ordinals 0 to 13,
     * which readEntity relies on when it passes cursor values by position.
     */
    public TransRecord(double transAmount, Date date, String goods, String transType, int from, String currencyCode, String transId, Long id, String lastUpdateTag,String merchantName, String tokenId, String userIdDigest, String disaccount, String orderNo) {
        this.transAmount = transAmount;
        this.date = date;
        this.goods = goods;
        this.transType = transType;
        this.from = from;
        this.currencyCode = currencyCode;
        this.transId = transId;
        this.id = id;
        this.lastUpdateTag = lastUpdateTag;
        this.merchantName = merchantName;
        this.tokenId = tokenId;
        this.userIdDigest = userIdDigest;
        this.disaccount = disaccount;
        this.orderNo = orderNo;
    }

    public double getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getLastUpdateTag() {
        return lastUpdateTag;
    }

    public void setLastUpdateTag(String lastUpdateTag) {
        this.lastUpdateTag = lastUpdateTag;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getUserIdDigest() {
        return userIdDigest;
    }

    public void setUserIdDigest(String userIdDigest) {
        this.userIdDigest = userIdDigest;
    }

    public String getDisaccount() {
        return disaccount;
    }

    public void setDisaccount(String disaccount) {
        this.disaccount = disaccount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

	/**
	 * Every field is printed. A null string shows as 'null' inside quotes, for example
	 * goods='null', while a null date or id shows as bare null.
	 */
	@Override
	public String toString() {
		return "TransRecord{" +
				"transAmount=" + transAmount +
                ", date=" + date +
				", goods='" + goods + '\'' +
				", transType='" + transType + '\'' +
				", from=" + from +
				", currencyCode='" + currencyCode + '\'' +
				", transId='" + transId + '\'' +
				", id=" + id +
				", lastUpdateTag='" + lastUpdateTag + '\'' +
				", merchantName='" + merchantName + '\'' +
				", tokenId='" + tokenId + '\'' +
				", userIdDigest='" + userIdDigest + '\'' +
				", disaccount='" + disaccount + '\'' +
				", orderNo='" + orderNo + '\'' +
				'}';
	}
}

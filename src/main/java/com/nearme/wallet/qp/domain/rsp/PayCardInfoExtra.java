/*
 * Wraps an existing card record and adds a traffic-card balance. Nearly every card getter and
 * setter is forwarded to the wrapped object rather than to the inherited fields. The card is held
 * by reference, so setters called here change that same instance. Equality is decided first by
 * comparing text forms, which combine the balance with the wrapped card's own text.
 */
package com.nearme.wallet.qp.domain.rsp;

public class PayCardInfoExtra extends PayCardInfo {

    private static final long serialVersionUID = -9129655918554310986L;

    /**
     * Every overridden accessor dereferences this directly, so it must be non-null before any of
     * them is called.
     */
    private PayCardInfo payCardInfo;

    public long getTrafficCardBalance() {
        return trafficCardBalance;
    }

    public void setTrafficCardBalance(long trafficCardBalance) {
        this.trafficCardBalance = trafficCardBalance;
    }

    /**
     * The only constructor always assigns this, so the -1 initializer does not survive
     * construction through it. The balance lives here, not in the wrapped card.
     */
    private long trafficCardBalance = -1;

    /**
     * Stores the caller's card object itself, so the caller's later changes to it show through
     * this wrapper too.
     */
    public PayCardInfoExtra(long trafficCardBalance, PayCardInfo payCardInfo) {
        this.trafficCardBalance = trafficCardBalance;
        this.payCardInfo = payCardInfo;
    }


    /**
     * Forwarded to the wrapped card, like each overridden accessor below. The same-named fields
     * inherited from the superclass are not read or written by these calls.
     */
    @Override
    public String getBindPay() {
        return payCardInfo.getBindPay();
    }


    @Override
    public String getTips() {
        return payCardInfo.getTips();
    }

    @Override
    public String getDisplayName() {
        return payCardInfo.getDisplayName();
    }

    @Override
    public void setDisplayName(String displayName) {
        // The write lands on the wrapped card, so getDisplayName on this wrapper then returns the
        // new name.
        payCardInfo.setDisplayName(displayName);

    }

    @Override
    public String getBankLogo() {
        return payCardInfo.getBankLogo();
    }

    @Override
    public void setBankLogo(String bankLogo) {
        payCardInfo.setBankLogo(bankLogo);
    }


    @Override
    public String getLastDigest() {
        return payCardInfo.getLastDigest();
    }

    @Override
    public void setLastDigest(String lastDigest) {
        payCardInfo.setLastDigest(lastDigest);
    }

    @Override
    public String getCardStatus() {
        return payCardInfo.getCardStatus();
    }

    @Override
    public void setCardStatus(String cardStatus) {
        payCardInfo.setCardStatus(cardStatus);
    }

    @Override
    public Long getAcctAmount() {
        return payCardInfo.getAcctAmount();
    }

    @Override
    public void setAcctAmount(Long acctAmount) {
        payCardInfo.setAcctAmount(acctAmount);
    }


    @Override
    public String getAid() {
        return payCardInfo.getAid();
    }

    @Override
    public void setAid(String aid) {
        payCardInfo.setAid(aid);
    }

    @Override
    public String getCardType() {
        return payCardInfo.getCardType();
    }


    @Override
    public void setCardType(String cardType) {
        payCardInfo.setCardType(cardType);
    }

    @Override
    public String getBizId() {
        return payCardInfo.getBizId();
    }

    @Override
    public void setBizId(String bizId) {
        payCardInfo.setBizId(bizId);
    }

    @Override
    public String getCardImg() {
        return payCardInfo.getCardImg();
    }

    @Override
    public void setCardImg(String cardImg) {
        payCardInfo.setCardImg(cardImg);
    }


    @Override
    public String getAppCode() {
        return payCardInfo.getAppCode();
    }


    @Override
    public void setAppCode(String appCode) {
        payCardInfo.setAppCode(appCode);
    }

    @Override
    public String getQrTokenId() {
        return payCardInfo.getQrTokenId();
    }

    @Override
    public void setQrTokenId(String qrTokenId) {
        payCardInfo.setQrTokenId(qrTokenId);
    }

    @Override
    public String getVirtualCardRefId() {
        return payCardInfo.getVirtualCardRefId();
    }

    @Override
    public String getNfcCardModel() {
        return payCardInfo.getNfcCardModel();
    }

    @Override
    public void setNfcCardModel(String nfcCardModel) {
        payCardInfo.setNfcCardModel(nfcCardModel);
    }

    @Override
    public String toString() {
        // Prints the balance in single quotes and the card through its own toString. Equals
        // compares this exact text, so changing the format changes equality.
        return "PayCardInfoExtra{" +
                "trafficCardBalance='" + trafficCardBalance + '\'' +
                ", payCardInfo=" + payCardInfo +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers with balance 500 around cards that print alike produce identical text and
        // count as equal. Any other pairing falls back to the superclass equals.
        if ((this).toString().equals(obj.toString())) {
            return this.toString().equals(obj.toString());
        } else {
            return super.equals(obj);
        }
    }
}

/*
 * Holds one bank card entry as a protostuff-tagged bean and converts such entries into
 * BindCardInfo objects. The @Tag numbers identify the fields in the serialized form, so each must
 * stay unique and unchanged for existing data to decode. The static convert method maps one
 * instance field by field, and convertType applies convert to every element of a list in order.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.wallet.qp.domain.rsp.BindCardInfo;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Bank Card Response
 */
public class BankCardRspVo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Tag(1)
    private String virtualCardNo;//account no
    @Tag(2)
    private String cardType;//account type
    @Tag(3)
    private String cardLastDigits;//account digits
    @Tag(4)
    private String bankName;//bank name
    @Tag(5)
    private String bankLogo;//bank logo
    @Tag(6)
    private String bindPay;
    @Tag(7)
    private String bankCode;//bank code
    @Tag(8)
    private String qrTokenId;//qr code token id
    @Tag(9)
    private String virtualCardRefId;

    /**
     * These are the card type values convert recognises; the match is exact and case-sensitive, so
     * "debit" matches neither constant.
     */
    public static final String TYPE_DEBIT = "DEBIT";
    public static final String TYPE_CREDIT = "CREDIT";

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public BankCardRspVo() {
    }

    /**
     * Arguments are assigned in tag order, 1 through 9; because all nine are Strings, swapping two
     * at a call site still compiles.
     */
    public BankCardRspVo(String virtualCardNo, String cardType, String cardLastDigits, String bankName, String bankLogo, String bindPay, String bankCode, String qrTokenId, String virtualCardRefId) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
        this.cardLastDigits = cardLastDigits;
        this.bankName = bankName;
        this.bankLogo = bankLogo;
        this.bindPay = bindPay;
        this.bankCode = bankCode;
        this.qrTokenId = qrTokenId;
        this.virtualCardRefId = virtualCardRefId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBindPay() {
        return bindPay;
    }

    public void setBindPay(String bindPay) {
        this.bindPay = bindPay;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

    @Override
    public String toString() {
        // Prints every field, with unset values shown as the text null.
        return "BankCardRspVo{" +
                "virtualCardNo='" + virtualCardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardLastDigits='" + cardLastDigits + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", bindPay='" + bindPay + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                ", virtualCardRefId='" + virtualCardRefId + '\'' +
                '}';
    }

    /**
     * BankCardRspVo list to BindCardInfo list
     */
    public static List<BindCardInfo> convertType(List<BankCardRspVo> bankCardRspVos) {
        // Output keeps input order with exactly one entry per element; an empty list yields an
        // empty list, while a null list or a null element throws NullPointerException.
        List<BindCardInfo> bindCardInfos = new ArrayList<>();
        for (int i = 0; i < bankCardRspVos.size(); i++) {
            bindCardInfos.add(BankCardRspVo.convert(bankCardRspVos.get(i)));
        }
        return bindCardInfos;
    }

    /** 
     * @Description: BankCardRspVo to BindCardInfo
     */
    public static BindCardInfo convert(BankCardRspVo bankCardRspVo) {
        // The virtual card number fills both virtualCardNo and bizId, the bank name becomes the
        // display name, and the last digits become lastDigest; bankCode, qrTokenId and
        // virtualCardRefId are not carried over.
        BindCardInfo bindCardInfo = new BindCardInfo();
        bindCardInfo.setVirtualCardNo(bankCardRspVo.getVirtualCardNo());
        bindCardInfo.setDisplayName(bankCardRspVo.getBankName());
        bindCardInfo.setBankLogo(bankCardRspVo.getBankLogo());
        bindCardInfo.setLastDigest(bankCardRspVo.getCardLastDigits());
        bindCardInfo.setBizId(bankCardRspVo.getVirtualCardNo());
        // Calling equals on the constant lets a null cardType fail both checks without throwing.
        // Example: "DEBIT" gives card type "1", "CREDIT" gives "2", and any other value, null
        // included, leaves the card type unset by this method.
        if (TYPE_DEBIT.equals(bankCardRspVo.getCardType())) {
            bindCardInfo.setCardType("1");
        }
        if (TYPE_CREDIT.equals(bankCardRspVo.getCardType())) {
            bindCardInfo.setCardType("2");
        }
        // bindPay is copied unchanged.
        bindCardInfo.setBindPay(bankCardRspVo.getBindPay());
        return bindCardInfo;
    }
}

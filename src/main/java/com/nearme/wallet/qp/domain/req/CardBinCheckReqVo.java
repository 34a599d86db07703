/*
 * Holds four tagged strings: cplc, ciphered PAN, virtual card number and channel type. They are
 * filled only through setters, since only the default constructor exists. The nested ChannelType
 * constants supply two channel codes, but setChannelType stores any string without comparing it to
 * them.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class CardBinCheckReqVo {


    @Tag(1)
    private String cplc;

    @Tag(2)
    private String cipheredPan;

    @Tag(3)
    private String virtualCardNo;

    @Tag(4)
    private String channelType;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCipheredPan() {
        return cipheredPan;
    }

    public void setCipheredPan(String cipheredPan) {
        this.cipheredPan = cipheredPan;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    /**
     * Interface fields are implicitly public static final, so these codes are constants. The same
     * two values are repeated in CardBinCheckReqVoV2.ChannelType.
     */
    public interface ChannelType{
        String CHANNEL_NFC = "00";
        String CHANNEL_QR = "01";
    }

}

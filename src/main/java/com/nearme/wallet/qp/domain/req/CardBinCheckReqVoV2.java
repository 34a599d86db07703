/*
 * Has the same shape as CardBinCheckReqVo without the virtual card number, so channelType moves
 * from tag 4 to tag 3. Values are carried through the setters exactly as given.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class CardBinCheckReqVoV2 {


    @Tag(1)
    private String cplc;

    @Tag(2)
    private String cipheredPan;

    @Tag(3)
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

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    /**
     * Duplicates the codes of CardBinCheckReqVo.ChannelType. The two copies are separate, and
     * changing one does not change the other.
     */
    public interface ChannelType{
        String CHANNEL_NFC = "00";
        String CHANNEL_QR = "01";
    }

}

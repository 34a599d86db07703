package com.nearme.nfc.domain.transit.req;

import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;

import java.util.List;

import io.protostuff.Tag;

/**
 * Uploads the cards picked for migration: this phone's CPLC, the CPLC of the phone the cards are
 * on, and the picked cards.
 */
public class UploadQrCodeInfoReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String sourceCplc;
    @Tag(3)
    private List<UserAllDeviceCardDto> cards;

    public UploadQrCodeInfoReq() {
    }

    public UploadQrCodeInfoReq(String cplc, String sourceCplc, List<UserAllDeviceCardDto> cards) {
        this.cplc = cplc;
        this.sourceCplc = sourceCplc;
        this.cards = cards;
    }

    public String getCplc() {
        return cplc;
    }

    public String getSourceCplc() {
        return sourceCplc;
    }

    public List<UserAllDeviceCardDto> getCards() {
        return cards;
    }
}

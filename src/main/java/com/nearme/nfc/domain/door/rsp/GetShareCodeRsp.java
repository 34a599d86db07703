package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * Share code of a door card: the voucher and the text shown.
 */
public class GetShareCodeRsp {
    @Tag(1)
    private String voucher;
    @Tag(2)
    private String showVoucher;

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getShowVoucher() {
        return showVoucher;
    }

    public void setShowVoucher(String showVoucher) {
        this.showVoucher = showVoucher;
    }
}

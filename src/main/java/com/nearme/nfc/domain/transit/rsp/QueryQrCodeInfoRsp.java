/*
 * State of one voucher as a status string plus the QrCodeCardInfo entries it carries; the list is
 * stored and returned as given, and nothing here checks the status against the list.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * State of a migration voucher and the cards it carries.
 */
public class QueryQrCodeInfoRsp {
    @Tag(1)
    private String vouchStatus;
    @Tag(2)
    private List<QrCodeCardInfo> qrCodeCardInfoList;

    public String getVouchStatus() {
        return vouchStatus;
    }

    public void setVouchStatus(String vouchStatus) {
        this.vouchStatus = vouchStatus;
    }

    public List<QrCodeCardInfo> getQrCodeCardInfoList() {
        return qrCodeCardInfoList;
    }

    public void setQrCodeCardInfoList(List<QrCodeCardInfo> qrCodeCardInfoList) {
        this.qrCodeCardInfoList = qrCodeCardInfoList;
    }
}

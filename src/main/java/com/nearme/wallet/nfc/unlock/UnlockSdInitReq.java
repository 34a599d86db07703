/*
 * Holds the protobuf body of the script-init request: cplc under tag 1 and sdAid under tag 2, both
 * strings filled by the sender.
 */
package com.nearme.wallet.nfc.unlock;

import io.protostuff.Tag;

public class UnlockSdInitReq {

    @Tag(1)
    private String cplc;

    @Tag(2)
    private String sdAid;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getSdAid() {
        return sdAid;
    }

    public void setSdAid(String sdAid) {
        this.sdAid = sdAid;
    }
}

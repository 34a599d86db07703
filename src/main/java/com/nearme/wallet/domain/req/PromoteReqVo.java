/*
 * Holds an NFC-support flag, a quick app version string and a cplc string as a protostuff message.
 * The no-argument constructor leaves all three null, and the three-argument constructor sets each
 * of them.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class PromoteReqVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Tag numbers, not field names or order, identify each field in the protostuff encoding, so
     * they must stay unchanged for peers that read this message.
     */
    @Tag(1)
    private Boolean nfcSupport;
    @Tag(2)
    private String quickAppVersion;
    @Tag(3)
    private String cplc;

    public PromoteReqVo() {
    }

    public PromoteReqVo(Boolean nfcSupport, String quickAppVersion, String cplc) {
        this.nfcSupport = nfcSupport;
        this.quickAppVersion = quickAppVersion;
        this.cplc = cplc;

    }

    public Boolean getNfcSupport() {
        return nfcSupport;
    }

    public void setNfcSupport(Boolean nfcSupport) {
        this.nfcSupport = nfcSupport;
    }

    public String getQuickAppVersion() {
        return quickAppVersion;
    }

    public void setQuickAppVersion(String quickAppVersion) {
        this.quickAppVersion = quickAppVersion;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}

/*
 * Request body carrying a nullable NFC support flag, a quick app version and cplc under protostuff
 * tags 1 to 3; it is also Java Serializable.
 */
package com.nearme.wallet.main.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class BizFilterReqVo  implements Serializable {

    @Tag(value = 1)
    private Boolean nfcSupport;
    @Tag(value = 2)
    private String quickAppVersion;
    @Tag(value = 3)
    private String cplc;

    public BizFilterReqVo() {
    }

    /**
     * Fills all three fields in tag order; the no-arg constructor leaves them null, and the
     * Boolean type lets nfcSupport stay unknown instead of false.
     */
    public BizFilterReqVo(Boolean nfcSupport, String quickAppVersion, String cplc) {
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

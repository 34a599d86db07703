/*
 * Request body with the same three tagged fields and constructors as BizFilterReqVo (nfcSupport 1,
 * quickAppVersion 2, cplc 3), plus a fixed Java serialization id.
 */
package com.nearme.wallet.main.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 请求体
 *
 */
public class IndexReqVo implements Serializable{
    /**
     * A fixed id keeps Java-serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2636283060308492123L;
    @Tag(value = 1)
    private Boolean nfcSupport;
    @Tag(value = 2)
    private String quickAppVersion;
    @Tag(value = 3)
    private String cplc;

    public IndexReqVo() {
    }

    public IndexReqVo(Boolean nfcSupport, String quickAppVersion, String cplc) {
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

    /**
     * Static accessor for the serialization id; it returns the constant and reads no instance
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

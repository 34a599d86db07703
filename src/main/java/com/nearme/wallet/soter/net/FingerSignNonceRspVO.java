/*
 * Response bean that carries one nonce string as protostuff field 1; it also implements
 * Serializable, with a fixed serialVersionUID.
 */
package com.nearme.wallet.soter.net;

import java.io.Serializable;

import io.protostuff.Tag;

public class FingerSignNonceRspVO implements Serializable {

    private static final long serialVersionUID = 1208869226311470981L;

    @Tag(1)
    private String nonce;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}

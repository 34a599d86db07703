/*
 * Protostuff-tagged request sending a signed JSON payload with a CPLC value; partner defaults to
 * WALLET.
 */
package com.nearme.wallet.soter.net

import io.protostuff.Tag

class UploadKeyReq {
    
    /**
     * 请填”WALLET"
     */
    @Tag(1)
    @JvmField
    var partner = "WALLET"

    @Tag(2)
    @JvmField
    var reqJson = ""

    @Tag(3)
    @JvmField
    var signature = ""

    @Tag(4)
    @JvmField
    var cplc = ""

    constructor() {
    }

    /**
     * Sets payload, signature and CPLC; partner keeps its default.
     */
    constructor(reqJson: String, signature: String, cplc: String) {
        this.reqJson = reqJson
        this.signature = signature
        this.cplc = cplc
    }
}

/*
 * Protostuff-tagged request that carries a JSON payload with its signature, plus a PIN token, CPLC
 * value and scene; partner defaults to WALLET.
 */
package com.nearme.wallet.soter.net

import io.protostuff.Tag

class SoterUploadAuthKeyReq {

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
    var pinToken = ""
    
    @Tag(5)
    @JvmField
    var cplc = ""

    @Tag(6)
    @JvmField
    var scene = ""

    constructor() {
    }
    
    /**
     * Fills every field except partner, which keeps its WALLET default.
     */
    constructor(reqJson: String, signature: String, pinToken: String , cplc: String, scene: String) {
        this.reqJson = reqJson
        this.signature = signature
        this.pinToken = pinToken
        this.cplc = cplc
        this.scene = scene
    }
}

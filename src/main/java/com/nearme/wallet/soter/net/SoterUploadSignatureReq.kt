/*
 * Protostuff-tagged request carrying a signed JSON payload with its salt length and scene; unlike
 * the other requests here, partner starts empty and has to be set.
 */
package com.nearme.wallet.soter.net

import io.protostuff.Tag

class SoterUploadSignatureReq {

    @Tag(1)
    @JvmField
    var partner = ""

    @Tag(2)
    @JvmField
    var reqJson = ""

    @Tag(3)
    @JvmField
    var signature = ""

    @Tag(4)
    @JvmField
    var saltLength = 0

    /**
     * 使用场景
     */
    @Tag(5)
    @JvmField
    var scene = ""

    constructor() {
    }
    
    /**
     * Sets all five fields, partner included.
     */
    constructor(partner: String, reqJson: String, signature: String, saltLength: Int, scene: String) {
        this.partner = partner
        this.reqJson = reqJson
        this.signature = signature
        this.saltLength = saltLength
        this.scene = scene
    }
}

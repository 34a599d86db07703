/*
 * Request body, serialized by protostuff field tags, that sends a device model key together with a
 * fixed partner and SDK version.
 */
package com.nearme.wallet.soter.net

import io.protostuff.Tag

class SoterGetSupportReq {
    
    /**
     * partner请填"WALLET".
     */
    @Tag(1)
    @JvmField
    var partner = "WALLET"

    /**
     * 机型标识字符串
     */
    @Tag(2)
    @JvmField
    var modelKey = ""

    /**
     * SDK版本，固定”2.0.0"
     */
    @Tag(3)
    @JvmField
    var sdkVersion = "2.0.0"
    
    constructor() {
    }

    constructor(modelKey: String) {
        this.modelKey = modelKey
    }
}

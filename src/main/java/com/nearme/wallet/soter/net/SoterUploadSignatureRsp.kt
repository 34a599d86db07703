/*
 * Response holding a success flag and a token, which stay false and empty when absent.
 */
package com.nearme.wallet.soter.net

import io.protostuff.Tag

class SoterUploadSignatureRsp {
    @Tag(1)
    @JvmField
    var isSuccess = false

    @Tag(2)
    @JvmField
    var token = ""
}

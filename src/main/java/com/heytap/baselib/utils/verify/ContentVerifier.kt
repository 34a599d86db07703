/*
 * Checks a signature over data with SHA256withRSA and a Base64 X.509 public key. It returns false
 * for an empty key and for any exception, such as bad Base64, a malformed key or a bad signature
 * encoding, so callers see only true or false.
 */
package com.heytap.baselib.utils.verify

import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * Checks a downloaded config file against its signature (SHA256withRSA, Base64 X.509 public key).
 */
object ContentVerifier {
    fun verify(data: ByteArray, sign: ByteArray, publicKey: String): Boolean {
        if (publicKey.isEmpty()) {
            return false
        }
        return try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(key)
                update(data)
                verify(sign)
            }
        } catch (e: Exception) {
            false
        }
    }
}

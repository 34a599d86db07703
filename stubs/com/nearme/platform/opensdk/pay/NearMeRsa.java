// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. Signing an order with the partner's RSA private key (Base64
// PKCS#8), SHA256withRSA, the signature in Base64.
package com.nearme.platform.opensdk.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class NearMeRsa {
    private NearMeRsa() {
    }

    public static String getSignContent(String token, String packageName, String partnerId, String partnerOrder,
                                        String productName, String productDesc, double amount, int count) {
        return "token=" + token + "&packageName=" + packageName + "&partnerId=" + partnerId
                + "&partnerOrder=" + partnerOrder + "&productName=" + productName + "&productDesc=" + productDesc
                + "&amount=" + amount + "&count=" + count;
    }

    public static String sign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}

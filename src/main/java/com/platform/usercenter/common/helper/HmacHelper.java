package com.platform.usercenter.common.helper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 signatures as lower-case hex.
 */
public class HmacHelper {
    private static final String ALGORITHM = "HmacSHA256";

    private HmacHelper() {
    }

    /** The HMAC of data under key; "" when either is null. */
    public static String hmacSign(String key, String data) {
        if (key == null || data == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }
}

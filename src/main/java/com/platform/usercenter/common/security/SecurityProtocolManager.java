package com.platform.usercenter.common.security;

import android.text.TextUtils;
import android.util.Base64;

import com.platform.usercenter.support.security.RSAUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the keys of the encrypted request protocol between requests. A request makes a fresh
 * AES key, sends it wrapped with the server's RSA key (X-Key), and bodies and the X-Security
 * header go AES-GCM encrypted; the server's session ticket is kept with the keys once an answer has
 * been opened with them.
 */
public class SecurityProtocolManager {
    /**
     * The server's public key the AES key is wrapped with; the setting "usercenter.server.publicKey" (Base64 X.509)
     * points it at another server, as a hosts entry points the server's name.
     */
    static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB";

    private static final SecurityProtocolManager INSTANCE = new SecurityProtocolManager();
    private volatile SecurityKeys mSecurityKeys;

    private SecurityProtocolManager() {
    }

    public static SecurityProtocolManager getInstance() {
        return INSTANCE;
    }

    public SecurityKeys getSecurityKeys() {
        return mSecurityKeys;
    }

    public void setSecurityKeys(SecurityKeys keys) {
        mSecurityKeys = keys;
    }

    public void clearSecurityKeys() {
        mSecurityKeys = null;
    }

    /** One AES key, its RSA-wrapped form and the session ticket the server gave for it. */
    public static class SecurityKeys {
        private static final String TRANSFORMATION = "AES/GCM/NoPadding";
        private static final int IV_LENGTH = 12;

        public final String mAES;
        public final String mRSA;
        public String mSecurityTicket;
        private final byte[] mKey;

        public SecurityKeys() {
            mKey = new byte[16];
            new SecureRandom().nextBytes(mKey);
            mAES = Base64.encodeToString(mKey, Base64.NO_WRAP);
            String wrapped;
            try {
                wrapped = RSAUtil.encryptByPublicKey(mAES,
                        System.getProperty("usercenter.server.publicKey", SERVER_PUBLIC_KEY));
            } catch (Exception e) {
                wrapped = null;
            }
            mRSA = wrapped;
        }

        public boolean available() {
            return !TextUtils.isEmpty(mAES) && !TextUtils.isEmpty(mRSA);
        }

        /** Base64 of IV and cipher text, or null when it cannot be made. */
        public String encrypt(String plain) {
            if (plain == null) {
                return null;
            }
            try {
                byte[] iv = new byte[IV_LENGTH];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mKey, "AES"), new GCMParameterSpec(128, iv));
                byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
                byte[] out = new byte[IV_LENGTH + body.length];
                System.arraycopy(iv, 0, out, 0, IV_LENGTH);
                System.arraycopy(body, 0, out, IV_LENGTH, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return null;
            }
        }

        /** The plain text, or null when the text was not made with this key. */
        public String decrypt(String encrypted) {
            if (TextUtils.isEmpty(encrypted)) {
                return null;
            }
            try {
                byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
                if (in.length <= IV_LENGTH) {
                    return null;
                }
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey, "AES"), new GCMParameterSpec(128, in, 0, IV_LENGTH));
                return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }
}

/*
 * Stand-in for the Tencent Soter wrapper SDK: only the members the app uses. The key store. With no
 * trusted hardware here, keys are RSA key pairs kept in memory for the life of the process.
 */
package com.tencent.soter.core;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class SoterCore {
    /** The app's own key, which signs its auth keys. */
    public static final String APP_KEY = "soter_ask";

    private static final Map<String, KeyPair> KEYS = new HashMap<>();

    /** Whether the key exists; a key that cannot be read is dropped when autoDelete is set. */
    public static synchronized boolean isAuthKeyValid(String name, boolean autoDelete) {
        return name != null && KEYS.get(name) != null;
    }

    /** Removes the app's own key, and with it every auth key it signed. */
    public static synchronized void removeAppGlobalSecureKey() {
        KEYS.clear();
    }

    public static synchronized void removeAuthKey(String name) {
        KEYS.remove(name);
    }

    public static synchronized KeyPair get(String name) {
        return KEYS.get(name);
    }

    public static synchronized KeyPair generate(String name) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            KEYS.put(name, pair);
            return pair;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

package com.heytap.env;

/**
 * The test environment of the cloud-config client: the test config server's host, and the public key
 * (Base64 X.509 RSA) its config files are signed with, which the test server gives through the
 * "cloudctrl.test.signatureKey" system property.
 */
public final class TestEnv {
    private TestEnv() {
    }

    public static String cloudConfigUrl() {
        return "https://appconf.test.example";
    }

    public static String cloudConfigSignatureKey() {
        return System.getProperty("cloudctrl.test.signatureKey", "");
    }
}

/*
 * Stand-in for the Alipay SDK's EnvUtils: the environment the app picks. No Alipay app runs here in
 * either, and payments answer the same (see PayTask), so the choice is not kept.
 */
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum { ONLINE, SANDBOX }

    public static void setEnv(EnvEnum value) {
    }
}

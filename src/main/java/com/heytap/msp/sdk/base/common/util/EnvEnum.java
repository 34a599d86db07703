package com.heytap.msp.sdk.base.common.util;

/**
 * The server environment of the MSP SDK.
 */
public enum EnvEnum {
    ENV_RELEASE(0),
    ENV_TEST(1),
    ENV_DEV(2),
    ENV_GAMMA(3);

    public final int value;

    EnvEnum(int value) {
        this.value = value;
    }

    /** The environment of the value; release for an unknown value. */
    public static EnvEnum valueOf(int value) {
        for (EnvEnum env : values()) {
            if (env.value == value) {
                return env;
            }
        }
        return ENV_RELEASE;
    }
}

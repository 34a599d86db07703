package com.heytap.msp.sdk.base.common;

import com.heytap.msp.sdk.base.common.util.EnvEnum;

/**
 * The environment the MSP SDK was started in (an EnvEnum value).
 */
public class EnvConfig {
    public static int env = EnvEnum.ENV_RELEASE.value;

    private EnvConfig() {
    }
}

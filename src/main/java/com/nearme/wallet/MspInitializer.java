/*
 * Starts the MSP SDK with the application context at most once per process, using the test
 * environment whenever EnvConfig does not report a release build.
 */
package com.nearme.wallet;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.msp.sdk.SdkAgent;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

public final class MspInitializer {

    private static volatile boolean initialized;

    /**
     * Initializes the MSP SDK once; non-release environments use the test environment.
     */
    public static void initMsp() {
        if (initialized) {
            return;
        }
        // The flag is set before SdkAgent.init, so an init that throws is not retried by later
        // calls.
        initialized = true;
        LogUtil.w("MSPInitManager", "SdkAgent.init");
        if (EnvConfig.isReleaseEnv()) {
            SdkAgent.init(AppUtil.getAppContext());
        } else {
            SdkAgent.init(AppUtil.getAppContext(), EnvEnum.ENV_TEST);
        }
    }

}

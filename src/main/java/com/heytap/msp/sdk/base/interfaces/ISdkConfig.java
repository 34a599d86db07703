package com.heytap.msp.sdk.base.interfaces;

import com.heytap.msp.bean.BaseRequest;
import com.heytap.msp.bean.GlobalConfig;

/**
 * Decides whether a call goes to the MSP app, from the compatibility and global configs.
 */
public interface ISdkConfig {
    boolean shouldUseApp(BaseRequest request);

    void getAllCompatibleConfig();

    GlobalConfig getConfig();
}

package com.platform.usercenter.support.net.toolbox;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.utils.NoNetworkUtil;

/**
 * An error told by the device's network state: netError is a NoNetworkUtil status
 * (0 airplane mode, 1 not connected, 2 the network wants a sign-in, 3 other failure).
 */
public class NetWorkStatusError extends PerformError {
    public final int netError;
    public final String url;

    public NetWorkStatusError(int netError, PerformError cause) {
        this(netError, null, cause);
    }

    public NetWorkStatusError(int netError, String url, PerformError cause) {
        super(cause);
        this.netError = netError;
        this.url = url;
        this.needCheckNetStatus = false;
    }

    /** Wraps a failed request with the device network status at this moment. */
    public static NetWorkStatusError customNetWorkError(String url, PerformError error) {
        int status = BaseApp.mContext == null ? NoNetworkUtil.NET_STATUS_OTHER
                : NoNetworkUtil.getDeviceNetStatus(BaseApp.mContext);
        return new NetWorkStatusError(status, url, error);
    }
}

package com.platform.usercenter.support.network.header;

import android.content.Context;

/**
 * Header values the host app gives the usercenter requests.
 */
public interface IHeader {
    String getRegisterID();

    String getInstantVersion(Context context);
}

package com.nearme.lib.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider that starts the online payment of an order.
 */
public interface OnlinePayService extends IProvider {
    void startOnlinePay(Context context, String orderNo, String frontUrl);

    String getChannel();

    /** The front URL the last payment returns to. */
    String getResultUrl();
}

package com.nearme.lib.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider for starting a payment of the given type and order.
 */
public interface OnlinePayService extends IProvider {
    void pay(Context context, String payType, String orderID);

    String getPayName();
}

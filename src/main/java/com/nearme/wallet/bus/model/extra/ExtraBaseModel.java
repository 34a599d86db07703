package com.nearme.wallet.bus.model.extra;

import com.nearme.wallet.bus.model.order.OrderModel;

/**
 * An order queued for its card operation, with what the operation needs beyond the order; enabled
 * records whether the last operation on it succeeded.
 */
public abstract class ExtraBaseModel extends OrderModel {
    public String token;
    public String extra;
    public String serviceCode;
    public boolean enabled;
}

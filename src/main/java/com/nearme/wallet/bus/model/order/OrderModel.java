package com.nearme.wallet.bus.model.order;

/**
 * A paid transit-card order whose card operation is still to run on the secure element.
 */
public class OrderModel {
    public String aid;
    public String appCode;
    public String orderNo;
    public int orderType;
    public int transType;
    public int commandType;
    public String cplc;
    public String cardNo;
}

/*
 * Stand-in for the UnionPay TSM service SDK: the applets on the secure element.
 */
package com.unionpay.tsmservice.result;

import com.unionpay.tsmservice.data.SeAppDetail;

public class AcquireSeAppListResult extends TsmResult {
    private final String seAliasType;
    private final SeAppDetail[] seAppDetails;

    public AcquireSeAppListResult(String seAliasType, SeAppDetail[] seAppDetails) {
        this.seAliasType = seAliasType;
        this.seAppDetails = seAppDetails;
    }

    public String getSeAliasType() {
        return seAliasType;
    }

    public SeAppDetail[] getSeAppDetails() {
        return seAppDetails;
    }
}

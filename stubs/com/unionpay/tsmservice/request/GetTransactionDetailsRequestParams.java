/*
 * Stand-in for the UnionPay TSM service SDK: which card's transactions to list.
 */
package com.unionpay.tsmservice.request;

import android.os.Bundle;

public class GetTransactionDetailsRequestParams {
    private Bundle params;

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}

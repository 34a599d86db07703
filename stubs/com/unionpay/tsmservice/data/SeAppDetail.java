/*
 * Stand-in for the UnionPay TSM service SDK: one applet on the secure element ("appAid", ...).
 */
package com.unionpay.tsmservice.data;

import android.os.Bundle;

public class SeAppDetail extends BundleDetail {
    public SeAppDetail(Bundle detail) {
        super(detail);
    }
}

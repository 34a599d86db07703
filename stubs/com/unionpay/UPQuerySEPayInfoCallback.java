/*
 * Stand-in for the UnionPay payment SDK: the answer to a query for the device's pay cards.
 */
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}

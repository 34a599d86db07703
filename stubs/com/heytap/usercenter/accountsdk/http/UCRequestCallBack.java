// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the callback of an SDK
// request: started, body bytes to parse, parsed result.
package com.heytap.usercenter.accountsdk.http;

public interface UCRequestCallBack<T> {
    void onReqStart();

    T onReqLoading(byte[] data);

    void onReqFinish(T result);
}

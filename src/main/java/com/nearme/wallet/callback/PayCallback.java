package com.nearme.wallet.callback;

/**
 * Outcome of a third-party payment (WeChat, Alipay).
 */
public interface PayCallback {
    void success();

    void cancel();

    void failed(int code, String msg);
}

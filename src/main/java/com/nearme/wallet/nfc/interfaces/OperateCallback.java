package com.nearme.wallet.nfc.interfaces;

/**
 * 操作回调
 *
 */
public interface OperateCallback {

    /**
     * Both callbacks carry the aid so the caller can tell which card the result belongs to.
     */
    void onFailure(String aid);

    void onComplete(String aid, String xml);
}

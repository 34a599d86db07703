package com.nearme.wallet.nfc.interfaces;

/**
 * 操作回调
 *
 * Callers implement the member they need: a success arrives as onComplete(aid, xml), which hands
 * on to onSuccess(xml); a failure as onFailure(code, msg), which hands on to onFailed(code, msg)
 * and then to onFailure(aid).
 */
public interface OperateCallback {

    /**
     * The last step of a failure, with its message.
     */
    default void onFailure(String aid) {
    }

    default void onComplete(String aid, String xml) {
        onSuccess(xml);
    }

    default void onSuccess(String result) {
    }

    default void onFailure(String code, String msg) {
        onFailed(code, msg);
    }

    default void onFailed(String code, String msg) {
        onFailure(msg);
    }
}

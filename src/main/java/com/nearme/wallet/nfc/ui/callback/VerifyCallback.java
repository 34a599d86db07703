/*
 * Callbacks through which a verification step reports success, failure with a message, cancel,
 * retry or forgotten password. Extending Parcelable lets an implementation travel inside a Bundle
 * or Intent.
 */
package com.nearme.wallet.nfc.ui.callback;

import android.os.Parcelable;

public interface VerifyCallback extends Parcelable {
    /**
     * 验证成功
     */
    void onVerifySuccess();

    /**
     * 验证失败
     */
    void onVerifyFailed(String msg);

    /**
     * 取消验证
     */
    void onCancel();

    /**
     * 再试一次
     */
    void onRetry();

    /**
     * 忘记密码
     */
    void onForgetPassword();
}

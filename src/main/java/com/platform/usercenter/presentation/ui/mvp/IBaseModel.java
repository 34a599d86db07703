/*
 * Model contract that registers a callback and offers an onDestroy hook.
 */
package com.platform.usercenter.presentation.ui.mvp;

public interface IBaseModel {

    void register(IBaseModelCallback callback);

    void onDestroy();

    interface IBaseModelCallback {
    }
}

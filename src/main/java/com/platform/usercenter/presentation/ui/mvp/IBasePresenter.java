/*
 * Presenter contract whose only member is an onDestroy lifecycle hook.
 */
package com.platform.usercenter.presentation.ui.mvp;

public interface IBasePresenter {
    void onDestroy();
}

/*
 * Contract a screen implements for its presenter: loading and retry indicators, error display,
 * access to a Context, and receiving the presenter it is bound to.
 */
package com.platform.usercenter.presentation.mvp;

import android.content.Context;

/**
 * IView 方法中尽可能包含通用的用户交互逻辑，代码从 Presenter 中回调具体的事件
 * 作为 IView 方法入参的尽可能是有业务意义的参数，而尽可能的避免传入 Android 系统相关的类型
 */

public interface BaseView<T extends BasePresenter> {
    void showLoading(boolean hasCancel, int tipsResId);

    void hideLoading();

    void showError(int errorCode, String msg);

    Context getComponentContext();

    void showRetry();

    void hideRetry();

    void setPresenter(T presenter);
}

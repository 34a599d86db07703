/*
 * Contract for the tag-pay status screen: the presenter runs the query and can be detached, and
 * the view receives the result or an error and supplies a Context.
 */
package com.nearme.wallet.bank.tagpay.presenter;

import android.content.Context;

public interface TagPayContract {

    interface Presenter {
        /**
         * 解除绑定view
         */
        void detach();

        void queryStatus();
    }

    interface View2 {
        /**
         * 显示交通卡状态
         */
        void showResult(boolean status, String resp);

        /**
         * 显示错误信息
         */
        void showError(String errorMsg);

        /**
         * 返回view持有的Context
         */
        Context getContext();
    }
}

package com.platform.usercenter.account.presentation.sms;

import android.content.Context;

import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * Choosing how to sign in: the presenter checks whether the SIM allows one-key sign-in and
 * tells the view to show or hide that choice.
 */
public interface MulCheckSimContract {

    interface View extends BaseView<Presenter> {
        void onShowOneKeyBtn(int minSdk, int supSdk);

        void onHideOneKeyBtn();
    }

    interface Presenter extends BasePresenter {
        void checkSimCardState(Context context, String buttonTag);
    }
}

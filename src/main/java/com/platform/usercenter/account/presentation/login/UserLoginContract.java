package com.platform.usercenter.account.presentation.login;

import com.platform.usercenter.presentation.mvp.BasePresenter;
import com.platform.usercenter.presentation.mvp.BaseView;

/**
 * The account and password login screen and its presenter.
 */
public class UserLoginContract {
    private UserLoginContract() {
    }

    public interface View extends BaseView<Presenter> {
    }

    public interface Presenter extends BasePresenter {
    }
}

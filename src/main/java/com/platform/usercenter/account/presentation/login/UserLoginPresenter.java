package com.platform.usercenter.account.presentation.login;

/**
 * The presenter of the login screen: it registers itself with its view and lets it go when the
 * screen is destroyed.
 */
public class UserLoginPresenter implements UserLoginContract.Presenter {
    private UserLoginContract.View mView;

    public UserLoginPresenter(UserLoginContract.View view) {
        mView = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        mView = null;
    }
}

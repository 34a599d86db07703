/*
 * Supplies the account layer's shared objects. provideRepository returns whatever
 * AccountRepository.getInstance yields for the local data source singleton plus the repository
 * from the shared Injection class. provideLoginPresenter builds a new UserLoginPresenter for each
 * view passed in.
 */
package com.platform.usercenter.account.mock;

import com.platform.usercenter.account.data.repository.AccountRepository;
import com.platform.usercenter.account.data.repository.source.AccountLocalDataSource;
import com.platform.usercenter.account.presentation.login.UserLoginContract;
import com.platform.usercenter.account.presentation.login.UserLoginPresenter;
import com.platform.usercenter.mock.Injection;

/**
 * @description 注入类。用户各种操作协议
 */
public class AccountInjection {

    public static AccountRepository provideRepository() {
        return AccountRepository.getInstance(AccountLocalDataSource.getInstance(), Injection.provideRepository());
    }

    public static UserLoginContract.Presenter provideLoginPresenter(UserLoginContract.View view) {
        return new UserLoginPresenter(view);
    }
}

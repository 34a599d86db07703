/*
 * ARouter provider contract for logout, login-state checks and clearing local data.
 */
package com.nearme.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登出操作服务
 */
public interface LogOutOperateService extends IProvider {

    void logout();

    void onLogoutComplete();

    boolean isLoggedIn();

    void clearLocalData();
}

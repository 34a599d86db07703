/*
 * ARouter provider contract for starting and finishing login.
 */
package com.nearme.router;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录构造服务
 */
public interface LogInOperateService extends IProvider {

    void startLogin();

    void finishLogin();
}

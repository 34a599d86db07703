/*
 * Exposes eID services through EidOperateService: it registers an app bootstrap with an
 * initializer, forwards a query key to a new request service, and creates a QR presenter per
 * session.
 */
package com.nearme.eid.mvp;

import android.content.Context;

import com.nearme.ApplicationBootstrap;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.job.EidRequestServiceImpl;
import com.nearme.init.CompositeAppInitializer;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;

/**
 * EidOperateService
 *
 * 实现EidOperateService中的方法，通过这些方法对外提供服务
 */
public class EidOperateServiceImpl implements EidOperateService {

    /**
     * 生命周期注册
     */
    @Override
    public void registerListener(CompositeAppInitializer initializer) {
        // A null initializer is a no-op.
        if (initializer == null) {
            return;
        }
        initializer.addInitializer(new ApplicationBootstrap());
    }

    /**
     * 查询电子身份证的结果
     */
    @Override
    public void queryResult(String key, EidCallback<String> eidCallback) {
        // Each call creates a fresh request service and hands it the key and the callback.
        new EidRequestServiceImpl().sendCommandString(key, eidCallback);
    }

    /**
     * return EidCardOperations，返回给调用者使用
     */
    @Override
    public EidCardOperations startSession(MyQrView view) {
        // Each call returns a new presenter bound to the given view.
        return new MyQrContract.MyQrPresenterImpl(view);
    }

    @Override
    public void init(Context context) {

    }
}

/*
 * Routed provider that opens an operation or an action by code in a host context.
 */
package com.nearme.lib.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface OperateActionService extends IProvider {
    void openOperation(Context hostContext, String code);

    void openAction(Context hostContext, String code);
}

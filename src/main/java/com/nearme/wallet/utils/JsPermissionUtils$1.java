package com.nearme.wallet.utils;

import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.webview.jsbridge.JsCallback;

/**
 * Tells the page the outcome of a permission request.
 */
public class JsPermissionUtils$1 implements PermissionUtils.RequestPermissionCallBack {
    private final JsCallback callback;

    public JsPermissionUtils$1(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        JsPermissionUtils.notifyPermissionResult(callback, 1);
    }

    @Override
    public void onDenied(String[] deniedPermissions) {
        JsPermissionUtils.notifyPermissionResult(callback, 0);
    }
}

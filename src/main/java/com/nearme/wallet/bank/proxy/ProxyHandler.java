/*
 * One handler per action: it takes the routed Uri, receives activity results, and is released on
 * destroy.
 */
package com.nearme.wallet.bank.proxy;

import android.content.Intent;
import android.net.Uri;

/**
 * 代理处理器实际执行方法，每个动作均对应独立的代理器
 */
public interface ProxyHandler {

    int defaultRequestCode = BankProxyActivity.requestCode;

    void handleUri(Uri uri);


    void release();

    void onResult(int resultCode, Intent intent);
}

package com.nearme.wallet.bank.proxy;

import android.content.Context;
import android.content.Intent;

/**
 * as host when startActivity for result
 */
public interface ProxyHost {
    void deliverResult(int resultCode, Intent resultIntent);

    void close();

    Context getHostContext();

}

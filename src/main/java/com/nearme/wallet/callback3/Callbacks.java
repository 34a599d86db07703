/*
 * Declares a one-method callback that hands back a single String result.
 */
package com.nearme.wallet.callback3;

public final class Callbacks {
    public static interface StringCallback {
        void onResult(String result);
    }
}

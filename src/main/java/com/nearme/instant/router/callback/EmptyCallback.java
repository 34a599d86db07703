/*
 * Callback that ignores every result; ChainCallback uses it when it is given a null callback.
 */
package com.nearme.instant.router.callback;

/**
 * 空回调
 */
public final class EmptyCallback extends Callback {

    @Override
    public final void onResult(Result res) {
        // NOP
    }

}

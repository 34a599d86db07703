package com.nearme.instant.router.callback;

/**
 * 空回调
 */
public final class EmptyCallback extends Callback2 {

    @Override
    public final void onResult(Result res) {
        // NOP
    }

}

/*
 * Turns transaction outcomes into a single Integer result. A success passes the response body
 * through as an Integer. Each of the three failure hooks first toasts the header or message when
 * one is present, then reports -1.
 */
package com.nearme.wallet.entrance.card;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.utils.ToastUtils;

public final class ActivityHolderCallback extends AsyncTransactionListener {
    final ActivityHolder holder;
    final CommunityResultCallback<Integer> callback;

    public ActivityHolderCallback(ActivityHolder holder, CommunityResultCallback<Integer> callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onFailureDispatch(int statusCode, Object header) {
        if (header != null) {
            ToastUtils.showToast(String.valueOf(header));
        }
        // -1 is the value every failure path sends, so callers must tell it apart from real server
        // values.
        this.callback.onResult(-1);
    }

    @Override
    public final void onSuccess(int statusCode, Object responseBody) {
        // The cast throws ClassCastException if the body is not an Integer, while a null body
        // passes through as null.
        this.callback.onResult((Integer)responseBody);
    }

    @Override
    public final void onFailureUI(boolean requestAuth, int statusCode, Object header, String msg) {
        if (header != null) {
            ToastUtils.showToast(String.valueOf(header));
        }
        this.callback.onResult(-1);
    }

    @Override
    public final void onFailure(int statusCode, String msg) {
        if (msg != null) {
            ToastUtils.showToast(String.valueOf(msg));
        }
        this.callback.onResult(-1);
    }
}

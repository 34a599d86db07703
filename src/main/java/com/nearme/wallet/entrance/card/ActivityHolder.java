/*
 * Wraps an Activity so that a card white-list query can be sent using that Activity's application
 * context. The server's Integer reply is handed to a CommunityResultCallback from the UI-side
 * success hook.
 */
package com.nearme.wallet.entrance.card;

import android.app.Activity;

import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.request.ReqGetCardForWhiteListRequest;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;

public final class ActivityHolder {
    /**
     * Supplies the application context for the dispatcher, so it must be non-null by the time
     * queryWhiteList runs.
     */
    Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server for the account's card white-list state; only a reply reaches the callback.
     */
    public final void queryWhiteList(final CommunityResultCallback<Integer> callback) {
        ReqGetCardForWhiteListRequest request = new ReqGetCardForWhiteListRequest(new UiTransactionListener<Integer>() {
            @Override
            public void onTransactionSuccessUI(int requestCode, int serialId, Object from, Integer result) {
                callback.onResult(result);
            }
        });
        // The returned instance is discarded and execute is then called statically, so this line
        // matters only through what getInstance sets up with the context.
        RequestDispatcher.getInstance(activity.getApplicationContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getGetCardForWhiteListCallback());
    }
}

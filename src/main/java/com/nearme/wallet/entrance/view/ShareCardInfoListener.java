/*
 * Handles the outcome of the share-card info request by writing straight into the activity reached
 * through cplcCallback.activity. On success it stores the response and shows the info panel. Three
 * specific request ids switch to the error panel: the first adds the card-list button and a fixed
 * message, and the other two show the returned text. Any other failure goes to the activity's
 * generic loading-result display. A successful re-authentication reruns the whole query, starting
 * again from the CPLC fetch.
 */
package com.nearme.wallet.entrance.view;

import android.view.View;

import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.wallet.entrance.R;

final class ShareCardInfoListener extends AuthTransactionListener {
    final ShareInfoCplcCallback cplcCallback;

    ShareCardInfoListener(ShareInfoCplcCallback cplcCallback) {
        this.cplcCallback = cplcCallback;
    }

    @Override
    public final void onSuccess(int request, Object result) {
        // The cast assumes the request returns a ShareCardInfoRsp; once it is stored, the ack
        // button becomes active.
        ShareCardInfoRsp shareCardInfoRsp = (ShareCardInfoRsp) result;
        this.cplcCallback.activity.hideContentLoading();
        this.cplcCallback.activity.shareInfoLayout.setVisibility(View.VISIBLE);
        this.cplcCallback.activity.shareInfoErrorLayout.setVisibility(View.GONE);
        this.cplcCallback.activity.shareCardInfo = shareCardInfoRsp;
    }

    @Override
    public final void onAuthResult(boolean isAuthSuccess) {
        if (isAuthSuccess) {
            // Restarts from queryShareCardInfo, so the CPLC is fetched again and a new listener
            // handles the repeated request.
            this.cplcCallback.activity.queryShareCardInfo();
        }
    }

    @Override
    public final void onAuthFinished() {
        // Hides the spinner whether or not authentication succeeded.
        this.cplcCallback.activity.hideContentLoading();
    }

    @Override
    public final void onFailureDispatch(int requestId, Object resultData) {
        if (253004 == requestId) {
            this.cplcCallback.activity.hideContentLoading();
            this.cplcCallback.activity.shareInfoLayout.setVisibility(View.GONE);
            this.cplcCallback.activity.shareInfoErrorLayout.setVisibility(View.VISIBLE);
            // This is the only branch that reveals the button leading to the card list.
            this.cplcCallback.activity.forwardButton.setVisibility(View.VISIBLE);
            this.cplcCallback.activity.contentText.setText(this.cplcCallback.activity.getResources().getString(R.string.entrance_apply_not_space));
            this.cplcCallback.activity.showExclamationAnimation();
        } else if (252023 == requestId) {
            this.cplcCallback.activity.hideContentLoading();
            this.cplcCallback.activity.shareInfoLayout.setVisibility(View.GONE);
            this.cplcCallback.activity.shareInfoErrorLayout.setVisibility(View.VISIBLE);
            // String.valueOf shows the text "null" if no result data came back.
            this.cplcCallback.activity.contentText.setText(String.valueOf(resultData));
            this.cplcCallback.activity.showExclamationAnimation();
        } else if (252022 == requestId) {
            this.cplcCallback.activity.hideContentLoading();
            this.cplcCallback.activity.shareInfoLayout.setVisibility(View.GONE);
            this.cplcCallback.activity.shareInfoErrorLayout.setVisibility(View.VISIBLE);
            this.cplcCallback.activity.contentText.setText(String.valueOf(resultData));
            this.cplcCallback.activity.showExclamationAnimation();
        } else {
            // Any other request id falls back to the activity's generic result display, using the
            // returned data as text.
            this.cplcCallback.activity.showLoadingResult(String.valueOf(resultData));
        }
    }

    @Override
    public final void onFailure(int requestId, String failureInfo) {
        this.cplcCallback.activity.showLoadingResult(requestId, failureInfo);
    }

    @Override
    public final void onFailureUI(boolean isUiError, int status, Object errorObject, String httpResponseHeaders) {
        this.cplcCallback.activity.showLoadingResult(this.cplcCallback.activity.getString(R.string.load_failed));
    }
}
